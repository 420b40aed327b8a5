/*
 * Shows one numbered help topic on a single screen. onCreate reads an integer "Type" from the
 * launching intent's extras and picks the header image by whether that number falls in 1 to 50. It
 * then sets the title text, the title button label and the detail text from string resources
 * chosen by the same number. Titles go through TextLabeler and ButtonLabeler, while detail text is
 * read from resources directly. The screen closes through either the top back button or the
 * hardware back key, and both call finish.
 */
package com.selvotor.mobileapps.mleadsenterprise;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import de.ButtonLabeler;
import de.TextLabeler;

/**
 * Holds the view references and the topic number on public fields, all set once in onCreate and
 * not changed after.
 */
public class UserManualDetail extends Activity {

	public TextView titleText;
	public TextView detailText;
	/**
	 * Topic number copied from the "Type" extra. The numbers with a branch below are 1 to 28, then
	 * 53, 56, 57, 59, 61, 63, 65, 69, 70 and 100.
	 */
	public int manualType;
	public Button backButton,titleButton;
	public ImageView titleImage;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must run before the findViewById calls below, since they look up views in
		// this layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usermanualdetail);
		titleText=(TextView)findViewById(R.id.textView1_titles);
		// The bold asset font is applied only to the title, and the regular one to the detail
		// text. Both are loaded from the APK assets on every onCreate.
		Typeface Bold = Typeface.createFromAsset(getAssets(), "DroidSans-Bold.ttf");
		titleText.setTypeface(Bold);
		
		detailText=(TextView)findViewById(R.id.txtDetail);
		Typeface Reg = Typeface.createFromAsset(getAssets(), "DroidSans.ttf");
		detailText.setTypeface(Reg);
		// The back button gets its click listener at the end of onCreate, after the topic content
		// is filled in.
		backButton=(Button)findViewById(R.id.imgTopBackButton);
		titleButton=(Button)findViewById(R.id.btnTitle);
		titleImage= (ImageView) findViewById(R.id.imgTitle);

		// The launching intent must carry extras, because b is used with no null check. If the
		// "Type" key is absent, getInt returns 0, which takes the second image and matches no
		// topic branch.
		Bundle b=getIntent().getExtras();
		 manualType =b.getInt("Type");
		
		 // Picks the header image from the number's range. For example, 12 takes
		 // user_manual_original, while 53, 100 or 0 take user_manual.
		 if(manualType>=1 && manualType<=50){
		 	titleImage.setBackgroundResource(R.drawable.user_manual_original);
		 }else{
			titleImage.setBackgroundResource(R.drawable.user_manual);
		 }

		 // Each branch of this chain sets the title text and the button label from the same string
		 // id, then sets the detail from a separate help string. Only one branch runs, and a
		 // number with no branch leaves all three views as the layout defines them.
		 if(manualType==1){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_ADDEMAILMESSAGE, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_ADDEMAILMESSAGE, titleButton);
			// getString looks up the resource in the current locale, so the detail text follows
			// the device language when translated resources exist.
			detailText.setText(this.getResources().getString(R.string.HELP_ADDEMAILMESSAGE));	
		}
		else if(manualType==2){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_ADDEVENT, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_ADDEVENT, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_ADDEVENT));
		}
		else if(manualType==3){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_ADDFOLLOWUP, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_ADDFOLLOWUP, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_ADDFOLLOW));
		}
		else if(manualType==4){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_ADDLEAD, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_ADDLEAD, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_ADDLEAD));	
		}
		else if(manualType==5){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_EDITEMAILMESSAGE, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_EDITEMAILMESSAGE, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_EDITEMAILMESSAGE));
		}
		else if(manualType==6){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_EDITEVENT, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_EDITEVENT, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_EDITEVENT));
		}
		else if(manualType==7){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_EDITFOLLOWUP, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_EDITFOLLOWUP, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_EDITFOLLOW));
		}
		else if(manualType==8){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_EDITLEAD, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_EDITLEAD, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_EDITLEAD));
		}
		else if(manualType==9){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_EMAILMESSAGE, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_EMAILMESSAGE, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_EMAILMESSAGE));
		}
		else if(manualType==10){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_EVENTS, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_EVENTS, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_EVENTS));
		}
		else if(manualType==11){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_FOLLOWUP, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_FOLLOWUP, titleButton);
			// Topic 11 takes its detail from HELP_FOLLOWUPACTION, a name that does not follow its
			// title id, so a maintainer cannot derive the detail id from the title id.
			detailText.setText(this.getResources().getString(R.string.HELP_FOLLOWUPACTION));
		}
		
		else if(manualType==12){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_HOME, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_HOME, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_HOME));
		}
		else if(manualType==13){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_LEADS, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_LEADS, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_LEAD));
		}
		else if(manualType==14){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_LOGIN, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_LOGIN, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_LOGIN));
		}
		else if(manualType==15){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_REGISTER, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_REGISTER, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_REGISTER));
		}
		else if(manualType==16){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_RESETPASSWORD, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_RESETPASSWORD, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_RESET));
		}
		else if(manualType==17){
			 // In this branch the button label is applied before the title text, unlike the other
			 // branches. The two calls set different views, so their order does not change what is
			 // shown.
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_ADDEMAILMESSAGE, titleButton);
			 TextLabeler.applyText(this, R.string.USER_MANUAL_ADDEMAILMESSAGE, titleText);
			detailText.setText(this.getResources().getString(R.string.HELP_SYNCTOSERVER));
		}
		else if(manualType==18){
			 // Topics 18 to 28 continue the same pattern. Each pairs a USER_MANUAL_ title id with
			 // a HELP_ detail id.
			 TextLabeler.applyText(this, R.string.USER_MANUAL_MANAGELEADS, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_MANAGELEADS, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_MANAGELEADSONWEB));
		}
		
		else if(manualType==19){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_GOOGLESEARCH, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_GOOGLESEARCH, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_GOOGLESEARCH));
		}
		else if(manualType==20){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_LINKEDINSEARCH, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_LINKEDINSEARCH, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_LINKEDINSEARCH));
		}
			
		else if(manualType==21){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_COMPANYPROFILE, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_COMPANYPROFILE, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_COMPANYPROFILE));
		}
		else if(manualType==22){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_ADDTOCONTACT, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_ADDTOCONTACT, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_ADDTOCONTACT));
		}
		else if(manualType==23){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_REFERFRIEND, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_REFERFRIEND, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_REFERFRIEND));
		}
		else if(manualType==24){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_ACTIONSCOMPLETED, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_ACTIONSCOMPLETED, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_ACTIONSCOMPLETED));
		}
		else if(manualType==25){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_LINKEDININVITATION, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_LINKEDININVITATION, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_LINKEDININVITATION));
		}
		else if(manualType==26){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_SORTINGLEADS, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_SORTINGLEADS, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_SORTLEADS));
		}
		else if(manualType==27){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_SCHEDULED_MEETINGS, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_SCHEDULED_MEETINGS, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_SCHEDULED_MEETINGS));
		}
		else if(manualType==28){
			 TextLabeler.applyText(this, R.string.USER_MANUAL_SCHEDULED_TASKS, titleText);
			 ButtonLabeler.applyLabel(this, R.string.USER_MANUAL_SCHEDULED_TASKS, titleButton);
			detailText.setText(this.getResources().getString(R.string.HELP_SCHEDULED_TASKS));
		}

		
		//Topics above 50 use the second title image
		else if(manualType==53){
			 // Above 50 the numbers are sparse, and each maps to a t-numbered title and detail
			 // pair whose digit does not follow the topic number. For example, 53 shows t7btn and
			 // t7detail, and 63 shows t1btn and t1detail.
			 TextLabeler.applyText(this, R.string.t7btn, titleText);
			 ButtonLabeler.applyLabel(this, R.string.t7btn, titleButton);
			 detailText.setText(this.getResources().getString(R.string.t7detail));
			 
		 }
		 else if(manualType==56){
			 TextLabeler.applyText(this, R.string.t4btn, titleText);
			 ButtonLabeler.applyLabel(this, R.string.t4btn, titleButton);
			 detailText.setText(this.getResources().getString(R.string.t4detail));
			 
		 }else 
		 if(manualType==57){
			 TextLabeler.applyText(this, R.string.t8btn, titleText);
			 ButtonLabeler.applyLabel(this, R.string.t8btn, titleButton);
			 detailText.setText(this.getResources().getString(R.string.t8detail));
			 
		 }else 
		 if(manualType==59){
			 TextLabeler.applyText(this, R.string.t5btn, titleText);
			 ButtonLabeler.applyLabel(this, R.string.t5btn, titleButton);
			 detailText.setText(this.getResources().getString(R.string.t5detail));
			 
		 }else
		 if(manualType==61){
				// These branches have deeper indentation than the ones around them, but they are
				// still part of the same else-if chain.
				TextLabeler.applyText(this, R.string.t2btn, titleText);
				ButtonLabeler.applyLabel(this, R.string.t2btn, titleButton);
				detailText.setText(this.getResources().getString(R.string.t2detail));
				
		 }   
		 else
		 if(manualType==63){
				TextLabeler.applyText(this, R.string.t1btn, titleText);
				ButtonLabeler.applyLabel(this, R.string.t1btn, titleButton);
				detailText.setText(this.getResources().getString(R.string.t1detail));
				
			 } 
		 
		 else
		 if(manualType==65){
				TextLabeler.applyText(this, R.string.t9btn, titleText);
				ButtonLabeler.applyLabel(this, R.string.t9btn, titleButton);
				detailText.setText(this.getResources().getString(R.string.t9detail));
				
			 } 
			 else if(manualType == 100){
				// Topic 100 sits between 65 and 69 in the chain. Every test is an equality check,
				// so its position does not change which branch runs. Being above 50, it also gets
				// the second image.
				TextLabeler.applyText(this, R.string.intro_label, titleText);
				ButtonLabeler.applyLabel(this, R.string.intro_label, titleButton);
				detailText.setText(this.getResources().getString(R.string.ttt));
				}
		 else if(manualType==69){
			 // Topics 69 and 70 come after the 100 check, so a new number can be added anywhere in
			 // the chain as long as it is not already tested.
			 TextLabeler.applyText(this, R.string.t3btn, titleText);
			 ButtonLabeler.applyLabel(this, R.string.t3btn, titleButton);
			 detailText.setText(this.getResources().getString(R.string.t3detail));
			 
		 }
		 else  if(manualType==70){
			 TextLabeler.applyText(this, R.string.t6btn, titleText);
			 ButtonLabeler.applyLabel(this, R.string.t6btn, titleButton);
			 detailText.setText(this.getResources().getString(R.string.t6detail));
		 }
		 
		// The listener is attached after the content is set. Tapping the top back button ends this
		// activity through finish, the same way the hardware back key does.
		backButton.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity on key down rather than waiting for the default back
		// handling. Every other key code skips this block.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
            this.finish();
		}
	    // The return value always comes from the superclass, so this method never reports the
	    // event as consumed by itself, even after calling finish.
	    return super.onKeyDown(keyCode, event);
	}
}
