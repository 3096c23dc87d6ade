package com.AC247.user.Models;

/**
 * One entry of app_setting's "sms_templates"; no member of it is read.
 */
public class AppSettingSmsTemplate {
}
