// Stand-in for androidx.fragment's Fragment (an AAR this build cannot use): the platform fragment, so a layout's <fragment> tag inflates it.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
