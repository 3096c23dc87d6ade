// Stand-in for the TSnackbar library's own R class: its one id the app reads
// (com.androidadvance.topsnackbar.R.id.snackbar_text) is the app's snackbar_text id
// (src/main/res/values/ids_stubs.xml), which the TSnackbar stand-in gives its text view.
package com.androidadvance.topsnackbar;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int snackbar_text = com.AC247.user.R.id.snackbar_text;

        private id() {
        }
    }
}
