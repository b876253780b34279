/* Stand-in for androidx.fragment's Fragment: the platform Fragment, run by the activity's own fragment manager. */
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
