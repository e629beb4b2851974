package com.meltator.host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host correction for Robolectric's AssetManager: its list("map") names the files of sub-folders
 * ("0/map.level") where Android names the folder ("0"). This keeps the first path segment of each
 * name, once.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class FolderAssetManager extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		if (names == null) {
			return null;
		}
		Set<String> folders = new LinkedHashSet<String>();
		for (String name : names) {
			folders.add(name.split("/")[0]);
		}
		return folders.toArray(new String[0]);
	}
}
