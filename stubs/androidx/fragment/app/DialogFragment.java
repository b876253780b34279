/* Stand-in for androidx.fragment's DialogFragment: the platform DialogFragment, shown through the activity's own fragment manager. */
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
}
