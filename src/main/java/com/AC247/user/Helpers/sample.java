/*
 * Declares an empty class that has no fields or methods.
 */
package com.AC247.user.Helpers;

public class sample {
}
