// Stand-in for the Matisse fork's SelectionSpec: only the theme the player activities apply.
package com.zhihu.matisse.internal.entity;

public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    /** An AppCompat theme, as the AppCompatActivity players require. */
    public int themeId = androidx.appcompat.R.style.Theme_AppCompat_NoActionBar;

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }
}
