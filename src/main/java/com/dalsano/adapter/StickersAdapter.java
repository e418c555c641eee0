/*
 * Lists StickerImage items as tappable images, loading every URL through a Fresco controller with
 * autoplay so animated stickers play, and reporting taps to a StickerClickListener by position.
 * Rows are recycled through a holder kept in the view's tag.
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
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ProgressBarDrawable;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class StickersAdapter extends BaseAdapter
{
	/**
	 * Held by reference; getCount and getView read it directly on every call.
	 */
	private ArrayList<StickerImage> stickers;
	private LayoutInflater inflater;
	private StickerClickListener listener;
	
	public StickersAdapter(Context context, ArrayList<StickerImage> stickers, StickerClickListener listener)
	{
		this.stickers = stickers;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Receives the adapter position of the tapped sticker; when the adapter's listener is null,
	 * taps do nothing.
	 */
	public interface StickerClickListener
	{
		public void onStickerClick(int position);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		StickerViewHolder holder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.row_stickers, parent, false);
			holder = new StickerViewHolder();
			
			holder.stickerImage = (SimpleDraweeView)convertView.findViewById(R.id.imgSticker);
			convertView.setTag(holder);
		}else
			holder = (StickerViewHolder)convertView.getTag();

		// An empty URL sets the placeholder resource directly instead of building a controller.
		if(!AppUtils.isNullOrEmpty(stickers.get(position).getImageUrl()))
		{
			String gifUrl = stickers.get(position).getImageUrl();
			// The hierarchy shows the album placeholder and a progress bar until the new image
			// arrives.
			GenericDraweeHierarchy hierarchy = holder.stickerImage.getHierarchy();
			hierarchy.setPlaceholderImage(R.drawable.album_photo_holder);
			hierarchy.setProgressBarImage(new ProgressBarDrawable());
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(gifUrl)
					.setAutoPlayAnimations(true) // true to enable playing animation
					.build();
			holder.stickerImage.setController(controller);
		}else
			holder.stickerImage.setImageResource(R.drawable.album_photo_holder);
		
		// The listener captures the final position parameter and is replaced on every bind, so a
		// recycled row reports its current position.
		holder.stickerImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(listener != null)
					listener.onStickerClick(position);
			}
		});

		return convertView;
	}
	
	/**
	 * Holds the row's image view; created once per inflated row and stored as its tag.
	 */
	private static class StickerViewHolder
	{
		SimpleDraweeView stickerImage;
	}
}
