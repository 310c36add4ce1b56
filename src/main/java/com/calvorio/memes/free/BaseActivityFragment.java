/*
 * Gives subclasses a lookup from a meme's manual id to its image drawable, which AllMemesFragment
 * uses for its rows.
 */
package com.calvorio.memes.free;

import android.support.v4.app.Fragment;

public class BaseActivityFragment extends Fragment {

	/**
	 * Ids 1 through 30 map to cap1 through cap30, so 7 gives cap7. Zero, negatives and anything
	 * above 30 keep the starting value cap1, and the chain tests ids in order, up to 30
	 * comparisons.
	 */
	protected int fillImage2(int id){
		int res = R.drawable.cap1;
		if(id==1) res = R.drawable.cap1;
		else if(id==2) res = R.drawable.cap2;
		else if(id==3) res = R.drawable.cap3;
		else if(id==4) res = R.drawable.cap4;
		else if(id==5) res = R.drawable.cap5;
		else if(id==6) res = R.drawable.cap6;
		else if(id==7) res = R.drawable.cap7;
		else if(id==8) res = R.drawable.cap8;
		else if(id==9) res = R.drawable.cap9;
		else if(id==10) res = R.drawable.cap10;
		else if(id==11) res = R.drawable.cap11;
		else if(id==12) res = R.drawable.cap12;
		else if(id==13) res = R.drawable.cap13;
		else if(id==14) res = R.drawable.cap14;
		else if(id==15) res = R.drawable.cap15;
		else if(id==16) res = R.drawable.cap16;
		else if(id==17) res = R.drawable.cap17;
		else if(id==18) res = R.drawable.cap18;
		else if(id==19) res = R.drawable.cap19;
		else if(id==20) res = R.drawable.cap20;
		else if(id==21) res = R.drawable.cap21;
		else if(id==22) res = R.drawable.cap22;
		else if(id==23) res = R.drawable.cap23;
		else if(id==24) res = R.drawable.cap24;
		else if(id==25) res = R.drawable.cap25;
		else if(id==26) res = R.drawable.cap26;
		else if(id==27) res = R.drawable.cap27;
		else if(id==28) res = R.drawable.cap28;
		else if(id==29) res = R.drawable.cap29;
		else if(id==30) res = R.drawable.cap30;
		return res;		
	}
}
