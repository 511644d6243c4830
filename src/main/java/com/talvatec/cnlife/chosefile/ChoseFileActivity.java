/*
 * Shows a portrait, title-less screen whose content area swaps between file-category fragments
 * picked from a radio-button tab row, starting with an all-files fragment. At creation it also
 * starts a background thread that walks external storage recursively, skipping any path that
 * contains "/.", and collects the names of files ending in ".amr" into a list whose size it logs.
 * The document, media and image fragments are each created on first selection and reused
 * afterwards.
 */
package com.talvatec.cnlife.chosefile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.application.CloudLifeApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoseFileActivity extends FragmentActivity implements OnClickListener {
	
	/**
	 * Bare file names (not paths) found by GetFiles, appended from the background thread started
	 * in getSDFile.
	 */
	private List<String> apklist=new ArrayList<String>();
	
	/**
	 * Created on the first selection of its tab and kept, so later replace transactions reuse the
	 * same instance.
	 */
	private Fragment_wendan fragment_wendan;
	private Fragment_media fragment_media;
	private Fragment_image fragment_image;
	private FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CloudLifeApplication.getI().addActivity(this);
		// requestWindowFeature has to come before setContentView, or Android throws when it adds
		// the window feature.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){  
	        //强制为竖屏  
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
	    }
		setContentView(R.layout.activity_chose_file);
		// The scan runs on its own thread, so onCreate goes on to build the UI without waiting for
		// it.
		getSDFile();
		initUI();
		
		fm=getSupportFragmentManager();
		fm.beginTransaction()
		.add(R.id.fragment_content, new Fragment_All())
		.commit();
	}
	private void getSDFile(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The size is logged only after the whole recursive walk from the storage root has
				// returned.
				GetFiles(Environment.getExternalStorageDirectory().getAbsolutePath());//获得SDCard 目录
				 Log.e("length", apklist.size()+"");
			}
		}).start();
	}
	
	/**
	 * Depth-first walk: for "a.b.amr", lastIndexOf gives the last dot and the suffix ".amr"
	 * matches; a name with no dot (p = -1) is skipped, and ".AMR" fails because equals is
	 * case-sensitive.
	 */
	public void GetFiles(String Path) {
		 File F = new File(Path);
		 File[] files = F.listFiles();
		 Log.e("", "");
		 //目录不可读时 listFiles 返回 null
		 if (files == null) {
			 return;
		 }
		 for (int i = 0; i < files.length; i++) {  
			File f = files[i];
			 if (f.isFile()) {
				 int p = f.getName().lastIndexOf(".");
				 if (p >= 0) {
					 String extension = f.getName().substring(p, f.getName().length());
					 if (extension .equals(".amr")) {
						 apklist.add(f.getName());
					 }
				 }
			}else if(f.isDirectory()) {
				// Any directory whose path holds "/.", such as "/sdcard/.thumbnails", is not
				// entered, so hidden folders and everything under them are left out.
				if (f.getPath().indexOf("/.")==-1){
					GetFiles(f.getPath()); //递归调用 
				}
				
			}
		}
	}
	
	private void initUI() {
		findViewById(R.id.comm_back).setOnClickListener(this);
		((TextView)findViewById(R.id.comm_title)).setText("添加文件");
		
		RadioGroup rg_tab=(RadioGroup)findViewById(R.id.rg_tab);
		rg_tab.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// fm is first assigned in onCreate after initUI returns, so this guard covers a
				// check change before that.
				if(fm==null){
					fm=getSupportFragmentManager();
				}
				FragmentTransaction ft=fm.beginTransaction();
				switch(checkedId){
				case R.id.rb_all:
					// rb_all creates a fresh fragment on every selection instead of caching one
					// like the other tabs.
					ft.replace(R.id.fragment_content, new Fragment_All()).commit();;
					break;
					
				case R.id.rb_wendan:
					if(fragment_wendan==null){
						fragment_wendan=new Fragment_wendan();
					}
					ft.replace(R.id.fragment_content, fragment_wendan).commit();;
					break;
					
				case R.id.rb_media:
					if(fragment_media==null){
						fragment_media=new Fragment_media();
					}
					ft.replace(R.id.fragment_content, fragment_media).commit();;
					
					break;
					
				case R.id.rb_image:
					if(fragment_image==null){
						fragment_image=new Fragment_image();
					}
					ft.replace(R.id.fragment_content, fragment_image).commit();;
					break;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comm_back:
			finish();
			break;

		default:
			break;
		}
	}
	
}
