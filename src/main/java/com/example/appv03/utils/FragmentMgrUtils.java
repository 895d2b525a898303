/*
 * Switches fragments in one container when a RadioGroup selection changes; the constructor adds
 * the first fragment and registers itself as the group's listener.
 */
package com.example.appv03.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.ArrayList;

public class FragmentMgrUtils implements RadioGroup.OnCheckedChangeListener {
	private ArrayList<Fragment> frags;
	private int replaceView;
	private FragmentManager fragMgr;
	private RadioGroup radioGroup;

	public FragmentMgrUtils(ArrayList<Fragment> fragments, int replaceViewId,FragmentManager manager,RadioGroup group) {
		frags = fragments;
		fragMgr = manager;
		replaceView = replaceViewId;
		radioGroup = group;
		FragmentTransaction fragTrans = fragMgr.beginTransaction();
		fragTrans.add(replaceViewId, frags.get(0));
		fragTrans.commit();
		group.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		// Child i is paired with frags.get(i), so the list needs at least as many fragments as the
		// group has children. With three buttons and the second checked, fragment 1 is added if
		// needed and shown, and 0 and 2 are hidden.
		for(int i=0;i<group.getChildCount();i++){
			Fragment frag = frags.get(i);
			FragmentTransaction fragTrans = fragMgr.beginTransaction();
			if(group.getChildAt(i).getId()==checkId){
				if(frag.isAdded()){
					frag.onStart();
					fragTrans.show(frag);
				}else{
					fragTrans.add(replaceView,frag);
					fragTrans.show(frags.get(i));
				}
			}else{
				frag.onStop();
				fragTrans.hide(frags.get(i));
			}
			fragTrans.commit();
		}
	}

}
