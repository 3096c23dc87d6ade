package com.AC247.user.Models;

/**
 * The "response" object of PanicAddAdminModel; no member of it is read.
 */
public class PanicAddAdminDataModel {
}
