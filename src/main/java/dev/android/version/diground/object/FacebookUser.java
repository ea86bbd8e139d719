/*
 * Holds four public, directly assigned string fields describing one Facebook user.
 */
package dev.android.version.diground.object;

public class FacebookUser
{	
	public String name;
	public String facebookID;
	public String gender;
	public String email;
}
