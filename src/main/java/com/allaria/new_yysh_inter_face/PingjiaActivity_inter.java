package com.allaria.new_yysh_inter_face;

/**
 * Declares send_pingjia, which takes ten String fields and returns a String.
 */
public interface PingjiaActivity_inter {
public String send_pingjia(String global_id,String type,String typeid,String handle,String attitude,String materials,String money,String visit,String score,String opinion);
}
