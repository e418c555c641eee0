/*
 * Shows StickerImage items in an AdapterView, one image per recycled row, choosing a tablet URL on
 * tablets when one is set. GIF URLs go through a Fresco controller with autoplay, while other URLs
 * and empty entries go through the shared ImageLoader, whose options supply the placeholder and a
 * 300 ms fade-in. The holder kept in each row's tag stores the single image view so rebinds skip
 * the lookup.
 */
package com.dalsano.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.appbeat.aletrevino.R;
import com.dalsano.model.StickerImage;
import com.dalsano.util.AppUtils;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class StickerDetailsAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<StickerImage> stickers;
	private LayoutInflater inflater;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions;
	
	public StickerDetailsAdapter(Context context, ArrayList<StickerImage> stickers)
	{
		this.context = context;
		this.stickers = stickers;
		this.inflater = LayoutInflater.from(context);
		
		// The album placeholder covers loading, empty and failed URIs, and bitmaps fade in over
		// 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.album_photo_holder)
		.showImageForEmptyUri(R.drawable.album_photo_holder)
		.showImageOnFail(R.drawable.album_photo_holder)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}

	@Override
	public int getCount()
	{
		return stickers.size();
	}

	@Override
	public Object getItem(int position)
	{
		return stickers.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final StickerDetailsHolder holder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_stickers_details,
					parent,
					false);
			holder = new StickerDetailsHolder();
			holder.stickerImage = (SimpleDraweeView)convertView.findViewById(R.id.ivSticker);
			convertView.setTag(holder);
		}else
			holder = (StickerDetailsHolder)convertView.getTag();
		
		// Tablets load getTabletImageUrl when it is set, else getImageUrl. Rows with an empty
		// getImageUrl show the placeholder.
		if(!AppUtils.isNullOrEmpty(stickers.get(position).getImageUrl()))
		{
			String url;
			if(AppUtils.isTablet(context) && !AppUtils.isNullOrEmpty(stickers.get(position).getTabletImageUrl()))
				url = stickers.get(position).getTabletImageUrl();
			else
				url = stickers.get(position).getImageUrl();
				
			// Animated GIFs need Fresco's controller to play; autoplay starts the animation as
			// soon as it loads.
			if(AppUtils.isGifFile(url))
			{
				// load gif image
				holder.stickerImage.getHierarchy().setPlaceholderImage(R.drawable.album_photo_holder);
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setUri(url)
						.setAutoPlayAnimations(true) // true to enable playing animation
						.build();
				holder.stickerImage.setController(controller);				
			}else
				imageLoader.displayImage(url,
					holder.stickerImage,
					displayOptions);
		}else
			imageLoader.displayImage(null, holder.stickerImage, displayOptions);

		return convertView;
	}
	
	/**
	 * Holds the row's image view; created once per inflated row and stored as its tag.
	 */
	private class StickerDetailsHolder
	{
		SimpleDraweeView stickerImage;
	}

}
