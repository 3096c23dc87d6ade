package com.AC247.user.Models;

/**
 * One entry of EmergencyViewModel's "data"; no member of it is read.
 */
public class EmergencyViewDataModel {
}
