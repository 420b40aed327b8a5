package qe;

import android.widget.RadioGroup;

/** The forgot-password screen's radio group listener; it holds no screen, so a choice changes nothing. */
public final class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener
{
	public static final CheckedChangeListener INSTANCE = new CheckedChangeListener();

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
	}
}
