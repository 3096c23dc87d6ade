/*
 * Declares an empty public class with no fields or methods.
 */
package com.AC247.user.Adapters;

public class sample {

}
