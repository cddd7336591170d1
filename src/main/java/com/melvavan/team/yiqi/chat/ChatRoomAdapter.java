/*
 * Supplies chat-room rows to a ListView from a list of ChatMessage objects. getItemViewType and
 * getView both classify a message by its direction and the two-digit kind at the head of its
 * content. getView then builds or reuses a row holder for that class and binds the message to it.
 * Each holder is kept as a tag on its row view under a layout id, and that tag is how a recycled
 * convertView gets its holder back. The adapter owns the shared image options and the long-click
 * flag and handler that holders read, and it removes messages with null content from the list
 * while rendering.
 */
package com.melvavan.team.yiqi.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvavan.team.R;
import com.melvavan.team.yiqi.activity.ChatRoomActivity;
import com.melvavan.team.yiqi.model.ChatMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ChatRoomAdapter extends BaseAdapter{
    ChatRoomActivity activity;
    /**
     * Raw list of ChatMessage items, cast on each read; getView removes entries from this same
     * list object, so the list passed to the constructor shrinks too.
     */
    ArrayList messages;
    LayoutInflater inflater;
    private boolean editable;
    /**
     * The From holders read this only in their constructors to decide whether to attach long-click
     * listeners, so a later change affects only rows built afterward.
     */
    boolean longClickEnabled;
    /**
     * Built with this adapter; holders call its showMenu with the view and row position on a long
     * click.
     */
    ChatLongClickHandler longClickHandler;
    /**
     * Built once here and passed to displayImage by the image holders, so their picture loads
     * share one configuration.
     */
    DisplayImageOptions imageOptions;

    public ChatRoomAdapter(ChatRoomActivity activity, ArrayList messages,boolean longClickEnabled,boolean editable){
        this.activity=activity;
        this.messages=messages;
        this.longClickEnabled=longClickEnabled;
        this.editable=editable;
        this.longClickHandler=new ChatLongClickHandler(this);
        this.inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The same placeholder drawable is shown while loading, for an empty URI and on failure.
        // Bitmaps are cached in memory and on disk, use scale type EXACTLY, are decoded as RGB_565
        // (2 bytes per pixel, half of ARGB_8888) and follow their EXIF orientation.
        this.imageOptions=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.friends_sends_pictures_no).
                showImageForEmptyUri(R.drawable.friends_sends_pictures_no).
                showImageOnFail(R.drawable.friends_sends_pictures_no).cacheInMemory(true).cacheOnDisk(true).
                imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).build();
    }

    public ChatMessage getMessage(int position){
        // Throws ClassCastException if the list holds something other than a ChatMessage, and
        // IndexOutOfBoundsException for a position outside 0 to size-1.
        return ((ChatMessage)this.messages.get(position));
    }

    public int getCount(){
        return (this.messages.size());
    }

    public Object getItem(int position){
        return getMessage(position);
    }

    public long getItemId(int position){
        // The position doubles as the id, so ids shift when getView removes a null-content
        // message.
        return (position);
    }

    // Incoming messages map to even types, outgoing ones to odd types; unknown prefixes give -2 (incoming) or -1 (outgoing)
    private int getMessageType(ChatMessage message){
        // Starts at 0 and is returned unchanged for null content, or when an exception such as a
        // null direction is thrown before any assignment.
        int type=0;
        try{
            String content=message.getContent();
            if(content!=null){
                // Any direction other than "IN" counts as outgoing. Example: incoming "03§|1§|..."
                // gives 4, and the same content outgoing gives 5.
                if(message.getDirection().equals("IN")){
                    if(content.startsWith("01§|0§|")||content.startsWith("01§|1§|")) type=0;
                    else if(content.startsWith("02§|0§|")||content.startsWith("02§|1§|")) type=2;
                    else if(content.startsWith("03§|0§|")||content.startsWith("03§|1§|")) type=4;
                    else if(content.startsWith("04§|0§|")||content.startsWith("04§|1§|")) type=6;
                    else type=-2;
                }else{
                    if(content.startsWith("01§|0§|")||content.startsWith("01§|1§|")) type=1;
                    else if(content.startsWith("02§|0§|")||content.startsWith("02§|1§|")) type=3;
                    else if(content.startsWith("03§|0§|")||content.startsWith("03§|1§|")) type=5;
                    else if(content.startsWith("04§|0§|")||content.startsWith("04§|1§|")) type=7;
                    else type=-1;
                }
            }
        }
        catch(Exception ex){ex.printStackTrace();}
        return type;
    }

    public int getItemViewType(int position){
        return getMessageType((ChatMessage)this.messages.get(position));
    }

    public View getView(final int position, View convertView, ViewGroup parent){
        ChatMessage message=(ChatMessage)this.messages.get(position);
        View view=convertView;

        // A message with null content is dropped from the list, and the ListView is told to
        // redraw. A view must still be returned for this call, so a fresh, unbound incoming-text
        // row is used when there is no convertView; otherwise convertView is returned as it was.
        if(message.getContent()==null){
            this.messages.remove(position);
            notifyDataSetChanged();
            if(view==null) view=new FromSpanTextViewHolder(this).itemView;
        }else{
            // Each case builds a new holder when there is no convertView, or else reads the holder
            // back from the recycled view's tag under the matching layout id. It then binds the
            // current position and message.
            switch(getMessageType(message)){
                // -2 is incoming content with no known prefix; FromTextViewHolder shows it whole.
                case -2:
                    FromTextViewHolder holder1;
                    if(view==null){
                        holder1=new FromTextViewHolder(this);
                        view=holder1.itemView;
                    }else
                        holder1=(FromTextViewHolder)view.getTag(R.layout.chatroom_from_msg_type_01);
                    holder1.bind(position, message);
                    break;
                case -1:
                    SentTextHolder holder2;
                    if(view==null){
                        holder2=new SentTextHolder(this);
                        view=holder2.view;
                    }else
                        holder2=(SentTextHolder)view.getTag(R.layout.chatroom_to_msg_type_01);
                    holder2.bind(position, message);
                    break;
                case 2:
                    FromImageViewHolder holder3;
                    if(view==null){
                        holder3=new FromImageViewHolder(this);
                        view=holder3.itemView;
                    }else
                        holder3=(FromImageViewHolder)view.getTag(R.layout.chatroom_from_msg_type_02);
                    holder3.bind(position, message);
                    break;
                case 3:
                    SentImageHolder holder4;
                    if(view==null){
                        holder4=new SentImageHolder(this);
                        view=holder4.view;
                    }else
                        holder4=(SentImageHolder)view.getTag(R.layout.chatroom_to_msg_type_02);
                    holder4.bind(position, message);
                    break;
                case 4:
                    ReceivedTravelHolder holder5;
                    if(view==null){
                        holder5=new ReceivedTravelHolder(this);
                        view=holder5.view;
                    }else
                        holder5=(ReceivedTravelHolder)view.getTag(R.layout.chatroom_from_msg_type_03);
                    holder5.bind(position, message);
                    break;
                case 5:
                    ToRoomTravelHolder holder6;
                    if(view==null){
                        holder6=new ToRoomTravelHolder(this);
                        view=holder6.rootView;
                    }else
                        holder6=(ToRoomTravelHolder)view.getTag(R.layout.chatroom_to_msg_type_03);
                    holder6.bind(position, message);
                    break;
                case 6:
                    ReceivedLocationHolder holder7;
                    if(view==null){
                        holder7=new ReceivedLocationHolder(this);
                        view=holder7.view;
                    }else
                        holder7=(ReceivedLocationHolder)view.getTag(R.layout.chatroom_from_msg_type_04);
                    holder7.bind(position, message);
                    break;
                case 7:
                    ToLocationRoomHolder holder8;
                    if(view==null){
                        holder8=new ToLocationRoomHolder(this);
                        view=holder8.rootView;
                    }else
                        holder8=(ToLocationRoomHolder)view.getTag(R.layout.chatroom_to_msg_type_04);
                    holder8.bind(position, message);
                    break;
                // Case 0 reads the same tag key as case -2 because FromSpanTextViewHolder and
                // FromTextViewHolder inflate the same layout.
                case 0:
                    FromSpanTextViewHolder holder9;
                    if(view==null){
                        holder9=new FromSpanTextViewHolder(this);
                        view=holder9.itemView;
                    }else
                        holder9=(FromSpanTextViewHolder)view.getTag(R.layout.chatroom_from_msg_type_01);
                    holder9.bind(position, message);
                    break;
                case 1:
                    SentFaceTextHolder holder10;
                    if(view==null){
                        holder10=new SentFaceTextHolder(this);
                        view=holder10.view;
                    }else
                        holder10=(SentFaceTextHolder)view.getTag(R.layout.chatroom_to_msg_type_01);
                    holder10.bind(position, message);
                    break;
            }
        }

        return (view);
    }

    public int getViewTypeCount(){
        // Ten types: -2, -1 and 0 through 7 from getMessageType.
        return(10);
    }

    final void onMessageClick(int position){
    }

}
