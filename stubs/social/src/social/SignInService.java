/*
 * Stand-in for the Facebook, Google and Twitter sign-in services, which are not rebuilt here.
 * It signs in the account that a setting names: the system property "social.<provider>.account"
 * (provider "facebook", "google" or "twitter"), or "social.account" for every provider, holding
 * "first name,last name,email,id". With no such setting the sign-in is refused (null).
 */
package social;

public final class SignInService {

    public static final class Account {
        public final String firstName;
        public final String lastName;
        public final String email;
        public final String id;

        Account(String firstName, String lastName, String email, String id) {
            this.firstName = firstName;
            this.lastName = lastName;
            this.email = email;
            this.id = id;
        }
    }

    private SignInService() {
    }

    public static Account signIn(String provider) {
        String setting = System.getProperty("social." + provider + ".account", System.getProperty("social.account"));
        if (setting == null) {
            return null;
        }
        String[] parts = setting.split(",", -1);
        if (parts.length != 4 || parts[3].trim().isEmpty()) {
            return null;
        }
        return new Account(parts[0].trim(), parts[1].trim(), parts[2].trim(), parts[3].trim());
    }
}
