package edu.pritadex.commons.model.profile;

import java.util.ArrayList;

/**
 * Class holding a list of profiles
 */
@Deprecated
public final class ProfileList {
	/** Profile count */
    public static int count = 0;

    /**
     * Public and mutable; callers add and read profiles on this list directly.
     */
    public ArrayList<Profile> profiles = new ArrayList<>();
}
