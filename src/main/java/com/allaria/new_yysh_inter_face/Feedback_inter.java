/*
 * Contract for sending feedback text, two images and a phone number for a user.
 */
package com.allaria.new_yysh_inter_face;

public interface Feedback_inter {
public String send_feedback(String uid,String content,String img1,String img2,String telephone);
}
