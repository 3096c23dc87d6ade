package com.AC247.user.Models;

/**
 * The "result" object of EmergencyAddModel; no member of it is read.
 */
public class EmergencyAddDataModel {
}
