package com.allaria.new_yysh.adaper;

/** 首页标题适配器（物业缴费页只保留此类型的字段） */
public class Home_title_adaper {
}
