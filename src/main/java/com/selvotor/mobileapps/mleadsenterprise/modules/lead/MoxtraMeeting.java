/*
 * Declares an activity with no members, relying entirely on Activity's default behavior.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.lead;

import android.app.Activity;

public class MoxtraMeeting extends Activity
{
}
