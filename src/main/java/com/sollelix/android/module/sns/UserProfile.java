package com.sollelix.android.module.sns;

/**
 * The Class UserProfile.
 */
public final class UserProfile implements Profile {

    /** User Id. */
    private String profileId;

    /** User Name. */
    private String userName;

    /** User Profile Image Url. */
    private String profileImgUrl;

    /** User Email. */
    private String email;

    /** User status. */
    private int status = 0;

    /**
     * Instantiates a new user profile.
     */
    public UserProfile() {
    }

    /**
     * Instantiates a new user profile.
     * 
     * @param profileId
     *            the profile id
     * @param userName
     *            the user name
     * @param profileImgUrl
     *            the profile img url
     * @param status
     *            status
     * @param email
     *            the email
     */
    public UserProfile(String profileId, String userName, String profileImgUrl, int status, String email) {
        // Values are stored as given, with no null or range checks. The no-arg constructor leaves
        // all strings null and status at 0.
        this.profileId = profileId;
        this.userName = userName;
        this.profileImgUrl = profileImgUrl;
        this.status = status;
        this.email = email;
    }

    /**
     * 
     * @return string
     */
    @Override
    public String toString() {
        // Null fields print as the text null. The email is included in the output.
        StringBuilder sb = new StringBuilder();
        sb.append("[Profile] Id : ").append(profileId).append(", UserName : ").append(userName)
            .append(", ProfileImgUrl : ").append(profileImgUrl).append(", Email : ").append(email)
            .append(", Status : ").append(status);

        return sb.toString();
    }

}
