package com.norvomex.dialog;

import android.support.v4.app.DialogFragment;

/**
 * Base of the library's dialog fragments.
 */
public class BaseDialogFragment extends DialogFragment {
}
