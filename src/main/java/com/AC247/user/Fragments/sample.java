/*
 * Declares an empty class with no fields or methods.
 */
package com.AC247.user.Fragments;

public class sample {}
