/*
 * Lists files on external storage for a file picker, in one of two modes chosen by suffixes(). In
 * browse mode, open() replaces the list with one folder's visible contents, and the back label
 * climbs toward root. In suffix mode, scan() walks the whole tree on a background thread and the
 * matches are posted back on the UI thread. Both modes share files and the adapter.
 */
package com.talvatec.cnlife.chosefile;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvatec.cnlife.R;
import com.talvatec.cnlife.utils.CommonAdapter;
import com.talvatec.cnlife.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 添加文件的"全部"页：按文件夹浏览存储卡（点文件夹进入，"上一级"返回）。
 * 其它三页是它的子类，用 suffixes() 给出扩展名，列出整张卡上（隐藏文件夹除外）的这类文件。
 */
public class Fragment_All extends Fragment {
	private final File root = Environment.getExternalStorageDirectory();
	private final List<File> files = new ArrayList<File>();
	/**
	 * The folder currently shown in browse mode; the back label opens its parent.
	 */
	private File dir;
	private TextView tv_back;
	private CommonAdapter adapter;

	/** 小写扩展名（带点）；null 表示按文件夹浏览 */
	protected String[] suffixes() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_chose_file, container, false);
		tv_back = (TextView) view.findViewById(R.id.tv_back);
		ListView lv = (ListView) view.findViewById(R.id.lv_allfiles);
		adapter = new CommonAdapter(getActivity(), R.layout.item_chose_file) {
			@Override
			public void getView(View convertView, int position) {
				File f = files.get(position);
				ImageView ico = MyUtils.getViewFromVH(convertView, R.id.iv_button);
				ico.setImageResource(f.isDirectory() ? R.drawable.folder_ico : R.drawable.file_icon);
				TextView name = MyUtils.getViewFromVH(convertView, R.id.tv_foldername);
				name.setText(f.getName());
			}

			@Override
			public int getCount() {
				return files.size();
			}
		};
		lv.setAdapter(adapter);
		if (suffixes() == null) {
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// In browse mode only folders open; taps on files do nothing.
					if (files.get(position).isDirectory()) {
						open(files.get(position));
					}
				}
			});
			tv_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					open(dir.getParentFile());
				}
			});
			open(root);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<File> found = new ArrayList<File>();
					scan(root, found);
					// The scan runs off the UI thread, so files and the adapter are touched only
					// inside the posted runnable.
					view.post(new Runnable() {
						@Override
						public void run() {
							files.clear();
							files.addAll(found);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
		return view;
	}

	private void open(File folder) {
		dir = folder;
		// At root the back label is hidden, so its handler is not reachable there to ask for
		// root's parent.
		tv_back.setVisibility(folder.equals(root) ? View.GONE : View.VISIBLE);
		files.clear();
		// listFiles returns null for an unreadable folder, which leaves the list empty.
		File[] list = folder.listFiles();
		if (list != null) {
			// Sorting once and then making two passes lists subfolders first and files second,
			// each in path order, and skips hidden entries.
			Arrays.sort(list);
			for (File f : list) {
				if (f.isDirectory() && !f.isHidden()) {
					files.add(f);
				}
			}
			for (File f : list) {
				if (f.isFile() && !f.isHidden()) {
					files.add(f);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void scan(File folder, List<File> found) {
		File[] list = folder.listFiles();
		if (list == null) {
			return;
		}
		Arrays.sort(list);
		for (File f : list) {
			if (f.isHidden()) {
				continue;
			}
			if (f.isDirectory()) {
				scan(f, found);
			} else {
				// The name is lower-cased with a fixed locale so "IMG.JPG" matches ".jpg". The
				// break means the first matching suffix adds the file only once.
				String name = f.getName().toLowerCase(Locale.US);
				for (String suffix : suffixes()) {
					if (name.endsWith(suffix)) {
						found.add(f);
						break;
					}
				}
			}
		}
	}
}
