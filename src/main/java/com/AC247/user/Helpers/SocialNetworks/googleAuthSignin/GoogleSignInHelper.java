package com.AC247.user.Helpers.SocialNetworks.googleAuthSignin;

/** Declared as a field type by HomeActivity and LoginFragment; Google sign-in runs through GooglePlusSignInHelper. */
public class GoogleSignInHelper {
}
