/*
 * Contract that returns a weather reply as a string for the two Double values ng and at.
 */
package com.allaria.new_yysh_inter_face;

public interface Get_weather_inter {

	public String get_weather(Double ng,Double at);
}
