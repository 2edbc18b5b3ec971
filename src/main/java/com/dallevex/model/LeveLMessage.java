/*
 * Picks a level badge drawable from a badge family number and a level string. The single static
 * method checks the family and then compares the string against that family's level names. It
 * returns the first drawable that matches, and anything else ends in 0.
 */
package com.dallevex.model;

import com.dallevex.R;

/*
 * 按类型和级别获取对应的级别图标
 */
public class LeveLMessage {
	
	
	/**
	 * Families 0, 2 and 4 use the eleven-step scale C, CC, CCC, B, BB, BBB, then A up to AAAAA,
	 * while families 1 and 3 use the six letters A to F. Matching is exact and case-sensitive, and
	 * a null levelStr never matches.
	 */
	public static int getUserLevel(int type,String levelStr) {
		if(type==0){
			if("C".equals(levelStr))
				return R.drawable.level_c;
			if("CC".equals(levelStr))
				return R.drawable.level_cc;
			if("CCC".equals(levelStr))
				return R.drawable.level_ccc;
			if("B".equals(levelStr))
				return R.drawable.level_b;
			if("BB".equals(levelStr))
				return R.drawable.level_bb;
			if("BBB".equals(levelStr))
				return R.drawable.level_bbb;
			if("A".equals(levelStr))
				return R.drawable.level_a;
			if("AA".equals(levelStr))
				return R.drawable.level_aa;
			if("AAA".equals(levelStr))
				return R.drawable.level_aaa;
			if("AAAA".equals(levelStr))
				return R.drawable.level_aaaa;
			if("AAAAA".equals(levelStr))
				return R.drawable.level_aaaaa;
		}
		
		// A string from the other scale falls through: type 1 with "AA" matches nothing here, the
		// later type checks fail, and the method returns 0.
		if(type ==1){
			if("A".equals(levelStr))
				return R.drawable.vip_b_a;
			if("B".equals(levelStr))
				return R.drawable.vip_b_b;
			if("C".equals(levelStr))
				return R.drawable.vip_b_c;
			if("D".equals(levelStr))
				return R.drawable.vip_b_d;
			if("E".equals(levelStr))
				return R.drawable.vip_b_e;
			if("F".equals(levelStr))
				return R.drawable.vip_b_f;
		}
		
		// Example: type 2 with "BB" skips the first two blocks and returns xinyongjibie_bb from
		// this one.
		if(type==2){
			if("C".equals(levelStr))
				return R.drawable.xinyongjibie_c;
			if("CC".equals(levelStr))
				return R.drawable.xinyongjibie_cc;
			if("CCC".equals(levelStr))
				return R.drawable.xinyongjibie_ccc;
			if("B".equals(levelStr))
				return R.drawable.xinyongjibie_b;
			if("BB".equals(levelStr))
				return R.drawable.xinyongjibie_bb;
			if("BBB".equals(levelStr))
				return R.drawable.xinyongjibie_bbb;
			if("A".equals(levelStr))
				return R.drawable.xinyongjibie_a;
			if("AA".equals(levelStr))
				return R.drawable.xinyongjibie_aa;
			if("AAA".equals(levelStr))
				return R.drawable.xinyongjibie_aaa;
			if("AAAA".equals(levelStr))
				return R.drawable.xinyongjibie_aaaa;
			if("AAAAA".equals(levelStr))
				return R.drawable.xinyongjibie_aaaaa;
		}
		
		if(type==3){
			if("A".equals(levelStr))
				return R.drawable.vip_a;
			if("B".equals(levelStr))
				return R.drawable.vip_b;
			if("C".equals(levelStr))
				return R.drawable.vip_c;
			if("D".equals(levelStr))
				return R.drawable.vip_d;
			if("E".equals(levelStr))
				return R.drawable.vip_e;
			if("F".equals(levelStr))
				return R.drawable.vip_f;
		}
		
		if(type==4){
			if("C".equals(levelStr))
				return R.drawable.xyjj_c;
			if("CC".equals(levelStr))
				return R.drawable.xyjj_cc;
			if("CCC".equals(levelStr))
				return R.drawable.xyjj_ccc;
			if("B".equals(levelStr))
				return R.drawable.xyjj_b;
			if("BB".equals(levelStr))
				return R.drawable.xyjj_bb;
			if("BBB".equals(levelStr))
				return R.drawable.xyjj_bbb;
			if("A".equals(levelStr))
				return R.drawable.xyjj_a;
			if("AA".equals(levelStr))
				return R.drawable.xyjj_aa;
			if("AAA".equals(levelStr))
				return R.drawable.xyjj_aaa;
			if("AAAA".equals(levelStr))
				return R.drawable.xyjj_aaaa;
			if("AAAAA".equals(levelStr))
				return R.drawable.xyjj_aaaaa;
		}
		
		// 0 is not a valid Android resource id, so callers can test for it before setting an
		// image; every type outside 0 to 4 ends here.
		return 0;
	}
}
