/*
 * Collects content URIs for five tables under the authority
 * com.elmeria.questdroid.provider.SnaapiqProvider, one nested class per table, with path segments
 * matching the table names created in SnaapiqDatabase. Each Uri is parsed once, when its nested
 * class is first initialized.
 */
package com.elmeria.questdroid.provider;

import android.net.Uri;

public final class SnaapiqProvider {

	/**
	 * Targets the users table; the other nested classes follow the same pattern.
	 */
	public static class Users {
		public static final Uri contentUri =
				Uri.parse("content://com.elmeria.questdroid.provider.SnaapiqProvider/users");
	}


	public static class Quests {
		public static final Uri contentUri =
				Uri.parse("content://com.elmeria.questdroid.provider.SnaapiqProvider/quests");
	}

	public static class QuestComments {
		public static final Uri contentUri =
				Uri.parse("content://com.elmeria.questdroid.provider.SnaapiqProvider/questcomments");
	}

	public static class Votes {
		public static final Uri contentUri =
				Uri.parse("content://com.elmeria.questdroid.provider.SnaapiqProvider/votes");
	}

	public static class Notifications {
		public static final Uri contentUri =
				Uri.parse("content://com.elmeria.questdroid.provider.SnaapiqProvider/notifications");
	}
}
