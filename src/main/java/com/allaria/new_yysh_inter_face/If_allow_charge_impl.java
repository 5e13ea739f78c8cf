/*
 * Asks the server whether a charge may go ahead: the six arguments plus fixed client=android and
 * type=0 form one query string, encoded with Url.ADCD, sent as "data" to Url.wy_if_allow_charge,
 * and the reply is returned after Main.decodeValue.
 */
package com.allaria.new_yysh_inter_face;

import com.allaria.new_yysh.des.Main;
import com.allaria.new_yysh.url.Url;
import com.allaria.tloos.Tools_send;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class If_allow_charge_impl implements If_allow_charge_inter {

	@Override
	public String if_allow_charge(String ids,String is_yezhu,String totalmoney,String roomcode,String sn_prices,String global_id) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		// Values are joined unescaped, so none of them may contain & or =, or the query string
		// splits differently.
		String JM="ids="+ids+"&is_yezhu="+is_yezhu+"&totalmoney="+totalmoney
				+"&roomcode="+roomcode+"&sn_prices="+sn_prices+"&global_id="+global_id
				+"&client="+"android"+"&type="+"0";
		try {
			params.add(new BasicNameValuePair("data", Main.encode(Url.ADCD, JM)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		String json2 = Tools_send.send(Url.wy_if_allow_charge, params);			
				
		String json = Main.decodeValue(Url.ADCD,json2);
		return json;
	}

}
