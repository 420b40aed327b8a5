/*
 * Runs on the main thread through handler and turns the stored responseJson into spinner entries.
 * A response keyed AddTeamMember takes ids from created_timestamp; any other response is read
 * under getManagers, with ids from id. Both branches fill managerNames and managerIds in parallel
 * and set a new adapter on reportsToSpinner. Every failure path ends in showNoUsers, including a
 * null responseJson or a list entry that is not an object.
 */
package com.selvotor.mobileapps.mleadsenterprise.modules.addteammember;

import android.widget.ArrayAdapter;

import com.selvotor.mobileapps.mleadsenterprise.R;

public class MemberListUpdater implements Runnable 
{
	public final MemberListLoader loader;

	public MemberListUpdater(MemberListLoader loader)
	{
	this.loader = loader;
	}


	@Override
	public void run()
	{
		try
		{
		   // Online responses carry the team member list, offline ones the manager list
		   if(loader.activity.responseJson.has("AddTeamMember")) 
		   {
			   // The branch follows which response object was received.
			   loader.activity.responseJson.toString();
			   // Requires a status of "YES"; any other value, or a missing AddTeamMember object,
			   // shows the placeholder instead of a list.
			   loader.activity.resultJson = loader.activity.responseJson.optJSONObject("AddTeamMember");
				if (loader.activity.resultJson != null && loader.activity.resultJson.optString("status") != null) 
			   	{
				   if (loader.activity.resultJson.optString("status").equals("YES")) 
				   {
					   loader.activity.memberArray = loader.activity.resultJson.optJSONArray("AddTeamMemberList");
					   if (loader.activity.memberArray != null && loader.activity.memberArray.length() != 0) 
					   {
						   // Example: entries with first_name "Ana", last_name "Ruiz",
						   // created_timestamp "17" and first_name "Li", last_name "Wu" give
						   // managerNames ["Ana Ruiz", "Li Wu"] with managerIds[0] = "17". Picking
						   // position 0 later sends "17" as reportsTo.
						   loader.activity.managerIds = new String[loader.activity.memberArray.length()];
						   loader.activity.managerNames = new String[loader.activity.memberArray.length()];
						   int	length = loader.activity.memberArray.length();
						    length = loader.activity.managerNames.length;
						   for (int i = 0; i < loader.activity.memberArray.length(); i++)
						   {
						    // optJSONObject returns null for a non-object entry; the next line
						    // then throws, sending control to the catch and the placeholder.
						    loader.activity.memberJson = loader.activity.memberArray.optJSONObject(i);
						    loader.activity.managerIds[i] = loader.activity.memberJson.optString("created_timestamp");
						    // optString yields "" for missing keys, so an entry without names
						    // becomes a single space.
						    loader.activity.managerNames[i] = loader.activity.memberJson.optString("first_name")+" "+loader.activity.memberJson.optString("last_name");
						    String name = loader.activity.managerNames[i];
						    length = loader.activity.managerNames.length;
						   }
					   }
					   // With status "YES" but an empty or missing array, the placeholder is shown.
					   if (loader.activity.memberArray == null || loader.activity.memberArray.length() == 0)
					   {
						   loader.activity.showNoUsers();
						   return;
					   }
					   // Built only after the arrays are filled, so adapter position i and
					   // managerIds[i] refer to the same entry.
					   loader.activity.memberAdapter = new ArrayAdapter<String>(loader.activity, R.layout.spinnerrow,R.id.weekofday, loader.activity.managerNames);

				 loader.activity.reportsToSpinner.setAdapter(loader.activity.memberAdapter);
				 int numberOfItems = loader.activity.reportsToSpinner
						   .getCount();
					} 
				   else 
					{
						loader.activity.showNoUsers();
					}
				} 
			   	else 
			   	{
			   		loader.activity.showNoUsers();
				}
		   }
			else
		   {
			   loader.activity.responseJson.toString();
			   // Reached for any response without an AddTeamMember key. The same parsing applies,
			   // but the id comes from the id field.
			   loader.activity.resultJson = loader.activity.responseJson.optJSONObject("getManagers");
			   if (loader.activity.resultJson != null && loader.activity.resultJson.optString("status") != null) 
			   	{
				   	if (loader.activity.resultJson.optString("status").equals("YES")) 
				   	{
				   		loader.activity.memberArray = loader.activity.resultJson.optJSONArray("managers");
				   		if (loader.activity.memberArray != null && loader.activity.memberArray.length() != 0) 
				   		{
				   			loader.activity.managerIds = new String[loader.activity.memberArray.length()];
				   			loader.activity.managerNames = new String[loader.activity.memberArray.length()];
				   			
				   			int stringlength = loader.activity.memberArray.length();
				    		stringlength = loader.activity.managerNames.length;
				   			for (int i = 0; i < loader.activity.memberArray.length(); i++) 
				   			{
				   				loader.activity.memberJson = loader.activity.memberArray.optJSONObject(i);
				   				loader.activity.managerIds[i] = loader.activity.memberJson.optString("id");
				   				loader.activity.managerNames[i] = loader.activity.memberJson.optString("first_name")+" "+loader.activity.memberJson.optString("last_name");
				   				String name = loader.activity.managerNames[i];

				   			}
		  				 }
				   		if (loader.activity.memberArray == null || loader.activity.memberArray.length() == 0)
				   		{
				   			loader.activity.showNoUsers();
				   			return;
				   		}
				   		loader.activity.memberAdapter = new ArrayAdapter<String>(loader.activity, R.layout.spinnerrow,R.id.weekofday, loader.activity.managerNames);
						loader.activity.reportsToSpinner.setAdapter(loader.activity.memberAdapter);
						int count = loader.activity.reportsToSpinner.getCount();
				   } 
				   else 
				   {
					   loader.activity.showNoUsers();
					}
				} 
			   	else 
			   	{
			   		loader.activity.showNoUsers();
			   	}
		   }
		}
		 catch (Exception e) 
		 {
			 // A null responseJson, as left when no network was available, makes the first has()
			 // call throw and lands here.
			 e.toString();
			 loader.activity.showNoUsers();
		 }
		}
	}
