/*
 * Shows a grid of photos bundled as assets and lets the user open one, share it, or set it as
 * wallpaper. onCreate sizes square cells from the display and attaches PhotoAdapter, whose view
 * holders send taps to openPhotoDetail and build a context menu whose group ids route
 * onContextItemSelected to the wallpaper or share path. Setting a wallpaper may first ask for the
 * external storage write permission, keeping the item in pendingItemPosition so
 * onRequestPermissionsResult can resume with setAsWallpaper. That method either streams the asset
 * straight into WallpaperManager or copies it out with exportImage, resolves a MediaStore URI and
 * offers an attach-data chooser.
 */
package com.mivorio.dev614544.app713789;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery116851 extends MivorioActivity implements OnPhotoClickListener {
	/**
	 * -1 marks the theme as not yet resolved; onCreate fills it from ThemeResolver only in that
	 * case.
	 */
	int themeId = -1;
	private int selectedIndex = -1;

	/**
	 * Set just before a direct WallpaperManager stream and cleared by the receiver, so the success
	 * toast appears only for wallpaper changes this activity started.
	 */
	private boolean settingWallpaper = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();

	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * Cell edge in pixels and column count, both derived from the display in onCreate and handed
	 * to the adapter and the grid layout manager.
	 */
	private int cellSize = 0;
	private int spanCount = 0;
	/**
	 * Request code used by the rationale dialog's permission request; onContextItemSelected sets
	 * it to 2, the value onRequestPermissionsResult matches.
	 */
	int pendingRequestCode;
	/**
	 * 1 selects the grid layout with spacing; 0 or any other value falls back to a vertical list
	 * in onCreate.
	 */
	private int layoutMode = 1;
	/**
	 * Adapter position of the photo awaiting the wallpaper action, kept across the asynchronous
	 * permission request.
	 */
	private int pendingItemPosition;
	PhotoAdapter adapter;

	/**
	 * Static so PhotoViewHolder can read them when deciding which context menu entries to add.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
	private static ThemeHelper themeHelper = new ThemeHelper();

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper changes not started by this activity leave the flag false and show
			// nothing.
			if (settingWallpaper) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				settingWallpaper = false;
			}
		}
	}

	private Uri exportImage(int index, boolean forWallpaper) {
		Uri uri = null;
		File file = null;
		String filePath = getPhotoPath(index);
		if (filePath != "") {

			// Okay to save file here
			Uri imageUri = Uri.parse(filePath);
			if (imageUri != null) {
				try {
					// Find a filename
					String assetFilename = imageUri.getLastPathSegment();
					String localFilename = "";
					// The extension keeps its leading dot, taken from the last '.' of the asset
					// name: "sunset.jpg" gives ".jpg".
					String localExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
					
					if (forWallpaper) {
						if (assetFilename == null || "".equals(assetFilename)) {
							localFilename = "wallpaper";
							localExtension = ".jpg";
						} else {
							localExtension = assetFilename.substring(assetFilename.lastIndexOf("."));
							localFilename = "wallpaper";						
						}
					} else {
						if (assetFilename == null || "".equals(assetFilename)) {
							localFilename = "image";
							localExtension = ".jpg";
						} else {
							localFilename = assetFilename;						
						}
					}
					
					// API 8 and later ask the platform for the public Pictures directory; older
					// releases build the same location from the external storage root by hand.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						// Make the folder for saving if it does not exist
						file = new File(Environment
								.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
								File.separator + "Dragster Wallpaper");
					}
					else {
						file = new File(
								Environment.getExternalStorageDirectory()
										+ File.separator + "Pictures"
										+ File.separator + "Dragster Wallpaper");
					}

					// mkdirs also creates any missing parent directories.
					if (!file.exists()) {
						// Try to create folder
						file.mkdirs();
					}

					String destinationUrl = file.getAbsolutePath();

					// Avoid overwriting existing file
					if (destinationUrl != null) {
						destinationUrl = uniqueFileUri(destinationUrl, localFilename, localExtension);
					}
					
					if (destinationUrl != null) {
						uri = Uri.parse(destinationUrl);
						if (uri != null) {
							file = new File(uri.getPath());
						} else {
							file = null;
						}
					} else {
						file = null;
						uri = null;
					}

					// The scan broadcast lets the media scanner add the new file to MediaStore,
					// where setAsWallpaper looks it up by path.
					if (file != null) {
						// Copy the file
						copyAsset(getResources().getAssets().openFd(filePath),
								file);
	
						// Notify other apps it exists so that they can find it
						// / use it
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A failed or partial copy is removed, so setAsWallpaper finds no file to register.
					file.delete();
				}
			}
		}
		return uri;
	}

	private static String uniqueFileUri(String baseDirectory, String localFilename, String localExtension) {
		String suggestedName = localFilename + localExtension;
		File fullPath = new File(baseDirectory, suggestedName);
		if (!fullPath.exists()) {
			// No name conflict
			return "file://" + baseDirectory + File.separator + suggestedName;
		} else {
			int i = 0;
			while (fullPath.exists()) {
				suggestedName = localFilename + (++i) + localExtension;
				fullPath = new File(baseDirectory, suggestedName);
			}
			return "file://" + baseDirectory + File.separator + suggestedName;
		}
	}

	// Copies a file
	private static void copyAsset(AssetFileDescriptor assetFd, File dest)
			throws IOException {
		// Copies in 8 KiB chunks until read returns -1. Errors are logged and rethrown so
		// exportImage's handler can remove the partial file; both streams are closed in finally,
		// input first, and closing the buffered output flushes its last chunk.
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int count;

			in = new BufferedInputStream(assetFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Maps an index to an asset path under the gallery folder, or "" when the array entry is
	 * empty. Adapter positions are passed here, so this array must stay aligned index by index
	 * with the thumbnail array PhotoAdapter reads.
	 */
	private String getPhotoPath(int index) {
		String[] files = getResources().getStringArray(R.array.Gallery116851_photo_files);
		return (!"".equals(files[index])) ? "Gallery116851/"
				+ "gallery_713789_614544_116851/" + files[index] : "";
	}

	/**
	 * Two routes: below API 9, when no chooser is required, the asset is streamed directly into
	 * the system wallpaper; otherwise it is exported, registered in MediaStore and offered to
	 * other apps through an attach-data chooser, with the direct stream kept as a fallback.
	 */
	private void setAsWallpaper(int index) {
		if (!wallpaperEnabled) {
			// Wallpaper setting disabled
			return;
		}
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !SystemUtils.isChooserRequired()) {
			// Old style wallpaper setting below API 9
			String filePath = getPhotoPath(index);
			if (filePath != "") {
				try {
					// Use File to Stream
					settingWallpaper = true;
					AssetManager assetManager = getResources().getAssets();
					InputStream inputStream = assetManager.open(filePath);
					WallpaperManager wm = WallpaperManager.getInstance(this);
					wm.setStream(inputStream);
					inputStream.close();
					getActivityTitleForAnalytics();
					return;
				} catch (IOException e) {
					// AssetManager could not load the Asset
					settingWallpaper = false;
					Toast.makeText(Gallery116851.this,
							R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}			
				
			}
			
			// On the old route an empty path also ends here, so such devices never reach the
			// chooser code.
			return;
		}
		
		// Use system Wallpaper Setting system
		
		String filePath = getPhotoPath(index);
		if (filePath != "") {
			// wallpaperEnabled is always true at this point because of the early return, so the
			// exported copy takes the "wallpaper" base name.
			Uri uri = exportImage(index, wallpaperEnabled);
			File file = new File(uri.getPath());
			String absPath = file.getAbsolutePath();
			ContentResolver contentResolver = getContentResolver();
			
			// Looks for an existing MediaStore row whose _data column equals the exported file's
			// absolute path.
			Cursor cursor = contentResolver
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] { BaseColumns._ID }, "_data=? ",
							new String[] { absPath }, null);

			Uri result = null;
			if (cursor != null && cursor.moveToFirst()) {
				int imageId = cursor.getInt(cursor
						.getColumnIndex(BaseColumns._ID));
				result = Uri.withAppendedPath(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						String.valueOf(imageId));
			} else if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, absPath);

				result = contentResolver.insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			if (cursor != null) {
				cursor.close();
			}

			if (result != null) {
				// ACTION_ATTACH_DATA with an image type lets wallpaper pickers and similar apps
				// offer to use the image; the URI grants let the chosen app open the MediaStore
				// entry.
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(result, "image/*");
				intent.putExtra("mimeType", "image/*");
				intent.addFlags(
						Intent.FLAG_GRANT_READ_URI_PERMISSION
								| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				Intent wrapperIntent = Intent.createChooser(intent,
						getString(R.string.set_as_chooser_title));
				// NEW_TASK is added to the chooser so it is started as a separate task.
				wrapperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getActivityTitleForAnalytics();
				
				try {
					this.startActivity(wrapperIntent);
					return;
				} catch (ActivityNotFoundException e) {
					// No activity could handle the chooser, fall back
					
					if (SystemUtils.canHandleMissingActivity()) {
						SystemUtils.handleMissingActivity(this);
						return;
					}
					
					try {
						// Fallback to old method
						
						if (filePath != "") {
							// Same direct stream as the pre-API 9 route, including the flag
							// handling for the success toast.
							try {
								// Use File to Stream
								settingWallpaper = true;
								AssetManager assetManager = getResources().getAssets();
								InputStream inputStream = assetManager.open(filePath);
								WallpaperManager wm = WallpaperManager.getInstance(this);
								wm.setStream(inputStream);
								inputStream.close();
								getActivityTitleForAnalytics();
							} catch (IOException e1) {
								// AssetManager could not load the Asset
								settingWallpaper = false;
								Toast.makeText(Gallery116851.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
										.show();
							}
						}
					} catch (NullPointerException e2) {}
				}
			}
		}	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy; the two calls must stay paired across the
		// activity's lifetime.
		registerReceiver(wallpaperReceiver, new IntentFilter(
				Intent.ACTION_WALLPAPER_CHANGED));

		// Get Default Theme Reference
		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}

		// Set Activity Title
		this.setToolbarTitle(R.string.Gallery116851_activity_title);

		recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			// Calculate grid cell size
			
			Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Cells start at a third of the shorter screen side, then the column count is rounded
			// up and the width split evenly. Example with a 1000 x 1920 display: min(333, 640) =
			// 333, 1000 / 333 = 3 but 1000.0 / 333 is about 3.003, so spanCount becomes 4 and
			// cellSize 250. With a width of 1080 the division is exact and three 360-pixel columns
			// result.
			cellSize = Math.min(display.getWidth()/3, display.getHeight()/3);
			spanCount = display.getWidth()/cellSize;
			if (spanCount < ((double)display.getWidth()/cellSize)) {
				spanCount++;
			}
			cellSize = display.getWidth()/spanCount;
			
		    recyclerView.setHasFixedSize(true);

			// use the appropriate layout manager
		    switch (layoutMode) {
		    case 0: // Legacy
		    	layoutManager = new LinearLayoutManager(this);
		    	break;
		    case 1: // Grid
		    	layoutManager = new GridLayoutManager(this, spanCount);
		        break;
		    default:
		    	layoutManager = new LinearLayoutManager(this);
		    }
		    recyclerView.setLayoutManager(layoutManager);
		    			
			// specify an adapter
		    adapter = new PhotoAdapter(this, cellSize, this);
		    
		    // Add spacing between grid cells
		    if (layoutMode == 1) {
		    	// Spacing is added only for the grid, matching layoutMode 1 above.
		    	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
		    }
			
		    recyclerView.setAdapter(adapter);
		}

		// Set Ads		
		final LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
		AdLoader.loadAds(this, contentAdLayout);
		
	}
	
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Reloads ads into the same layout that onCreate filled.
		AdLoader.loadAds(this, findViewById(R.id.contentAdLayout));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery116851_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	// Set ContentView
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position set in onCreateContextMenu and the group id
		// picks the action: 1 wallpaper, 3 share, 2 consumed with no action. An id of -1, which
		// getAdapterPosition returns for a detached holder, is passed to the superclass.
		int index = item.getItemId();
		
		if(index != -1) {
			switch (item.getGroupId()) {
			case 1: // Wallpaper
				if (wallpaperEnabled) {
					// The code and position are stored before any permission prompt so the result
					// callback can resume with the same photo.
					pendingRequestCode = 2;
					pendingItemPosition = index;
					if (ContextCompat.checkSelfPermission(Gallery116851.this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						// When a rationale is due, a dialog explains the request; only the
						// positive button asks for the permission, and cancelling leaves the
						// wallpaper unset.
						if (ActivityCompat.shouldShowRequestPermissionRationale(Gallery116851.this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String dialogMessageString = getString(R.string.file_save_permission_request);									
							DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
								@Override
								public final void onClick(DialogInterface dialog, int which) {
									switch (which){
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery116851.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
									}
								}
							};
							AlertDialog dialog = new AlertDialog.Builder(Gallery116851.this)
									.setMessage(dialogMessageString)
									.setPositiveButton(android.R.string.ok, dialogListener)
									.setNegativeButton(android.R.string.cancel, dialogListener)
									.create()
									;
							
					    	dialog.show();
							return true;
						} else {
							// The literal 2 equals pendingRequestCode, so both request paths end
							// in the same case of onRequestPermissionsResult.
							ActivityCompat.requestPermissions(Gallery116851.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);
							return true;
						}
					}
					// Permission already granted: the wallpaper is set right away with the stored
					// position.
					setAsWallpaper(pendingItemPosition);
				}
				return true;
			case 2:
				return true;
			case 3: // Share
				if (shareEnabled) {
					Intent shareIntent = buildShareIntent(index);
					if (shareIntent != null) {
						startActivity(shareIntent);
						return true;
					}
				}
				return true;
			default:
				return super.onContextItemSelected(item);
			}
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 2:
			// Only the first result is checked because exactly one permission is requested; a
			// denial ends the action silently.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setAsWallpaper(pendingItemPosition);
			}
			
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

    /**
     * Builds a chooser for an ACTION_SEND of a content URI that appends the asset path to the
     * app's file provider authority. Returns null when sharing is disabled or the entry is empty,
     * in which case the menu item is still reported as handled.
     */
    private Intent buildShareIntent(int index) {
    	if (shareEnabled) {
    		Intent sendIntent = new Intent(Intent.ACTION_SEND);
    		sendIntent.setType("image/jpeg");
    		String filePath = getPhotoPath(index);
    		if (filePath != "") {
    			sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev614544.app713789.provider.FileAssetProvider/" + filePath));
    			return Intent.createChooser(sendIntent, getString(R.string.share_using));
    		}
    	}
    	
    	return null;
    }

	@Override
	public final void openPhotoDetail(int index) {
		try {
			// The detail activity is looked up by name and given the tapped position as
			// "index_position"; CLEAR_TOP reuses an existing instance in the task, and a missing
			// class leaves the tap without effect.
			Intent intent = new Intent(this, Class.forName("com.mivorio.dev614544.app713789.Gallery116851_Content"));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// Detail activity not available
		}
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected boolean isParentReachable() {
		// The parent is reported reachable only when ThemeHelper finds the "material" theme
		// active.
		return themeHelper.matchesTheme(this, "material");
	}
	
	/**
	 * Supplies one square cell per entry of the photo index array, loading thumbnails through the
	 * CaptionHelper cache and forwarding taps to the listener given at construction.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private CaptionHelper imageCache = null;

        private OnPhotoClickListener listener;
        private int imageSize;
        String[] photoFiles;
        int photoFilesArrayId = R.array.Gallery116851_photo_index_files;

        Resources resources;
        
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
        	private OnPhotoClickListener listener;
        	
        	ImageView thumbnail = null;
        	
	    	/**
	    	 * Each thumbnail is forced to a square of the cell size; the context menu listener is
	    	 * attached only when at least one of wallpaper or share is enabled.
	    	 */
	    	public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener listener) {
	    		super(itemView);

	    		// Respond to clicks on Photos
				this.listener = listener;
				itemView.setOnClickListener(this);
				
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = itemView.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) {
		            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize,thumbnailSize));
				}
	    	}

	    	@Override
	        public final void onClick(View view) {
	            if (listener != null) {
	                // The position is read at click time because views are recycled; it is passed
	                // unchecked to the listener.
	                final int position = getAdapterPosition();
	                listener.openPhotoDetail(position);
	            }
	        }

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();
				
		    	menu.setHeaderTitle(R.string.photo_context_menu_title);
		    	
		    	if (wallpaperEnabled) {
					// Group ids 1 and 3 and the position as item id are what onContextItemSelected
					// decodes to choose the action and the photo.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
	    }
	    
	    public PhotoAdapter(Context context, int imageSize, OnPhotoClickListener listener) {
	        this.inflater = LayoutInflater.from(context);
	        this.imageCache = CaptionHelper.getInstance(context);

	        this.resources = context.getResources();
	        this.photoFiles = resources.getStringArray(photoFilesArrayId);
	        
	        this.imageSize = imageSize;
	        this.listener = listener;
	    }
	    
	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(view, imageSize, listener);
	    }
	    
	    @Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	    	PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder; 
	    	if (photoViewHolder != null) {
	    		if (photoViewHolder.thumbnail != null) {
			        // The tag records which path this view is waiting for; when the cache returns
			        // a drawable at once it is applied immediately and the tag cleared, otherwise
			        // ImageLoadTask is left to fill the view.
			        String filePath = "Gallery116851/" + "gallery_713789_614544_116851" + "/" + photoFiles[position];
			        ImageLoadTask localImageLoadTask = new ImageLoadTask(photoViewHolder.thumbnail, filePath);
			        
					photoViewHolder.thumbnail.setTag(filePath);
					final BitmapDrawable drawable = this.imageCache.loadDrawable(filePath, localImageLoadTask);
	                if (drawable != null) {
	                	photoViewHolder.thumbnail.setImageDrawable(drawable);
	                	photoViewHolder.thumbnail.setTag(null);
	                }
	    		}
	    	}
	    }
	    
		@Override
		public final int getItemCount() {
			// Count comes from the thumbnail array, so every position in this array must also
			// exist in the array getPhotoPath reads.
			return photoFiles.length;
		}
	}
}
