/*
 * Base list adapter for the music screens. Each row is inflated once with a Holder, and bindView
 * draws a letter header above the first row of each section and a checkbox image. The section map
 * is rebuilt in swapCursor from the column that subclasses name in getSortedColumnIndex. Check
 * state is kept by cursor position, with a "type-id" key per checked position built from
 * getMediaType and getUniqueKey. Every real change of check state is forwarded to the subclass's
 * sendChangeToContainer, which updates the MusicFragment. swapCursor leaves the check state as it
 * is, and clear() empties it.
 */
package com.nordelor.filetransfer.modules.music.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.nordelor.filetransfer.R;
import com.nordelor.filetransfer.modules.music.MusicFragment;
import com.nordelor.filetransfer.modules.music.MusicHelper;
import com.nordelor.filetransfer.utils.L;
import com.nordelor.filetransfer.utils.imageloader.widget.BasicLazyLoadImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class CheckCursorAdapter extends CursorAdapter implements
        SectionIndexer {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected MusicFragment mMusicFragment;
    protected Map<String, Integer> mAlphaIndexMapping;
    /**
     * 28 sections: '@' at 0 for text that sorts below "a", A to Z at 1 to 26, and '#' at 27 for
     * everything else; getSections returns them as one-letter strings.
     */
    private String mAlphabet = "@ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    private String[] mAlphabetArray;
    /**
     * Maps a section index to the cursor position of its first row; sections with no rows have no
     * entry.
     */
    private SparseIntArray mAlphaMap;
    // selected 's poisiton set
    private Set<Integer> mCheckPositionSets;
    // selected 's  poisiton and  key 
    private Map<Integer, String> mCheckPositionMaps;

    /**
     * Prefix of every stored key, e.g. "album".
     */
    private String mMediaType;

    public CheckCursorAdapter(MusicFragment musicFragment, String musicType,
            Cursor c, int flags) {
        // The cursor may be null here; rows appear once swapCursor supplies one.
        super(musicFragment.getActivity(), c, flags);
        this.mMediaType = musicType;
        init(musicFragment);
    }

    private void init(MusicFragment musicFragment) {
        this.mMusicFragment = musicFragment;
        this.mContext = mMusicFragment.getActivity();
        mCheckPositionSets = new HashSet<Integer>();
        mCheckPositionMaps = new HashMap<Integer, String>();
        mAlphaIndexMapping = new HashMap<String, Integer>();
        mAlphabetArray = new String[mAlphabet.length()];
        for (int i = 0; i < mAlphabet.length(); i++) {
            mAlphabetArray[i] = Character.toString(mAlphabet.charAt(i));
        }
        mAlphaMap = new SparseIntArray();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent; the Holder is stored as the tag so bindView and subclasses
        // can reuse the views it looked up.
        View view = LayoutInflater.from(context).inflate(
                R.layout.music_item_layout, null, false);
        view.setTag(new Holder(view));
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final Holder holder = (Holder) view.getTag();
        // The position is captured for the click listener below, which is replaced on every bind,
        // so a recycled view toggles the row it was last bound to.
        final int position = cursor.getPosition();

        final int pinyinColumnIndex = getSortedColumnIndex(cursor);
        // An empty or null name throws here, because substring(0, 1) needs at least one character.
        String name = cursor.getString(pinyinColumnIndex);
        String alphaIndex = name.substring(0, 1).toUpperCase();
        int index = getAlphabetIndex(alphaIndex);
        // A row shows the header only when it is the first row recorded for its section;
        // SparseIntArray.get returns 0 for a missing section.
        int visibaleAlphaIndex = mAlphaMap.get(index);
        if (visibaleAlphaIndex == position) {
            holder.sectionTextView.setText(mAlphabet.charAt(index) + "");
            holder.sectionLayout.setVisibility(View.VISIBLE);
        } else {
            holder.sectionLayout.setVisibility(View.GONE);
        }

        // The normal image marks a checked row and the disabled one an unchecked row.
        if (isChecked(position)) {
            holder.checkImageView.setImageResource(R.drawable.ic_checkbox_normal);
        } else {
            holder.checkImageView
                    .setImageResource(R.drawable.ic_checkbox_disale_normal);
        }

        holder.checkImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unchecking always clears the fragment's check-all state; checking sets it only
                // once every row is checked.
                boolean isCheck = isChecked(position);
                setChecked(position, !isCheck, true);
                
                // Redraws the rows so the new checkbox image shows.
                CheckCursorAdapter.this.notifyDataSetChanged();
                if (isCheck) {
                    mMusicFragment.updateCheckAllUI(false);
                } else {
                    if (!isCheck && isAllCheck()) {
                        mMusicFragment.updateCheckAllUI(true);
                    }
                }
            }
        });
    }

    public int getNextVisiablePostionForSection(int section) {
        // Returns the first row of the next section that has rows, or -1 if none follows. With
        // rows only under A (at 0) and C (at 10), section 1 gives 10; section 26 checks only '#'
        // and gives -1.
        int position;
        do {
            position = mAlphaMap.get(++section, -1);
        } while (position == -1 && section < mAlphabetArray.length - 1);
        return position;
    }

    @Override
    public String[] getSections() {
        return mAlphabetArray;
    }

    @Override
    public int getPositionForSection(int section) {
        // -1 marks a section with no rows.
        return mAlphaMap.get(section, -1);
    }

    @Override
    public int getSectionForPosition(int position) {
        Cursor cursor = getCursor();
        // Leaves the adapter's cursor on this row.
        cursor.moveToPosition(position);
        int pinyinIndex = getSortedColumnIndex(cursor);
        String name = cursor.getString(pinyinIndex);
        String alphaIndex = name.substring(0, 1).toUpperCase();
        return getAlphabetIndex(alphaIndex);
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        // The map is rebuilt before the base swap so it already matches the new cursor when the
        // list redraws; a null cursor keeps the old map.
        if (newCursor != null) {
            buildAlphaMap(newCursor);
            L.d("demo", "--" + mAlphaMap);
        }
        return super.swapCursor(newCursor);
    }

    // Maps each section to the position of its first row in the cursor.
    private void buildAlphaMap(Cursor newCursor) {
        mAlphaMap.clear();
        // Starts before row 0 so every row is visited.
        newCursor.moveToPosition(-1);
        char lastAlph = (char) -1;
        while (newCursor.moveToNext()) {
            int position = newCursor.getPosition();
            int index = getSortedColumnIndex(newCursor);
            String name = newCursor.getString(index);
            String alphaIndex = name.substring(0, 1).toUpperCase();
            int pos = getAlphabetIndex(alphaIndex);
            char alph = mAlphabet.charAt(pos);
            // Only a change of section records a position; if a section reappears after another,
            // put replaces it with the later position. Names Abba, Adele, Bach give {1: 0, 2: 2}.
            if (alph != lastAlph) {
                mAlphaMap.put(pos, position);
            }
            lastAlph = alph;
        }
    }

    private int getAlphabetIndex(String string) {
        int index = 1;
        // Exact matches cover '@', 'A' to 'Z' and '#'; callers pass the upper-cased first
        // character.
        for (int i = 0; i < mAlphabetArray.length; i++) {
            if (mAlphabetArray[i].equals(string)) {
                index = i;
                return index;
            }
        }

        // Other strings fall to '@' if they sort before "a", and to '#' otherwise: "7" gives 0 and
        // "É" gives 27.
        if (string.compareTo("a") < 0) {
            index = 0;
        } else {
            index = mAlphabetArray.length - 1;
        }
        return index;
    }

    public String getAlphabet() {
        return mAlphabet;
    }

    public Context getContext() {
        return mContext;
    }

    public MusicFragment getMusicFragment() {
        return mMusicFragment;
    }

    public void setCheckAll(boolean flag) {
        // Each row goes through setChecked with notification, so only rows whose state actually
        // changes send a message, one per row.
        for (int i = 0; i < getCount(); i++) {
            setChecked(i, flag, true);
        }
        
        if(flag) {
            mMusicFragment.updateCheckAllUI(true);
        } else {
            mMusicFragment.updateCheckAllUI(false);
        }
        
        notifyDataSetChanged();
    }

    /**
     * When ConvertView's UI displays,it judge state of checkbox.
     */
    public boolean isChecked(int postion) {
        return mCheckPositionSets.contains(postion);
    }
    
    /**
     * Sets the check state of the row stored under the given key, without
     * notifying the container.
     */
    public void setChecked(String key, boolean isCheck) {
        // Keys are stored only for checked positions, so this finds only a row that is currently
        // checked; calling it with true for that row changes nothing. The search walks every
        // entry.
        Iterator<Integer> iterator = mCheckPositionMaps.keySet().iterator();

        int position = -1;
        while (iterator.hasNext()) {
            Integer checkedPosition = iterator.next();
            String value = mCheckPositionMaps.get(checkedPosition);
            if (value.equals(key)) {
                position = checkedPosition;
                break;
            }
        }
        if (position > -1) {
            setChecked(position, isCheck, false);
        }
    }

    /**
     * Updates the check state of a position and its key; when isContainer is
     * true the change is also sent to the container.
     */
    public void setChecked(int postion, boolean isCheck, boolean isContainer) {
        if (isCheck) {
        	// safe for container receive one Message
            if (!mCheckPositionSets.contains(postion)) {
                // getItem moves the cursor to this position, so getUniqueKey reads that row; album
                // id 7 stores "album-7".
                Cursor cursor = (Cursor) getItem(postion);

                mCheckPositionSets.add(postion);
                mCheckPositionMaps.put(postion,
                        MusicHelper.getKey(getMediaType(), getUniqueKey(cursor)));

                if (isContainer) {
                    sendChangeToContainer(newListWithObject(postion), true);
                }
            }
        } else {
            // The container hears of an uncheck only when the row was checked, matching the add
            // path.
            if (mCheckPositionSets.contains(postion)) {
                mCheckPositionSets.remove(postion);
                mCheckPositionMaps.remove(postion);
                
                if (isContainer) {
					sendChangeToContainer(newListWithObject(postion), false);
                }
            }
        }
    }

    /**
     * Forgets all checks without notifying the fragment or redrawing.
     */
    public void clear() {
    	for(int position : mCheckPositionSets) {
    	}
        mCheckPositionSets.clear();
        mCheckPositionMaps.clear();
    }
    
    /**
     * An empty list counts as all checked, because the loop never runs.
     */
    public boolean isAllCheck() {
        boolean isAllCheck = true;
        for (int i = 0; i < getCount(); i++) {
            if (!mCheckPositionSets.contains(i)) {
                isAllCheck = false;
                break;
            }
        }
        
        return isAllCheck;
    }

    /**
     * Wraps the positions in a list, because sendChangeToContainer takes a list.
     */
    private List<Integer> newListWithObject(Integer... objs) {
        List<Integer> list = new ArrayList<Integer>();
        for (Integer position : objs) {
            list.add(position);
        }

        return list;
    }
    
    /**
     * Column used for the letter sections; its values must be non-empty.
     */
    abstract int getSortedColumnIndex(Cursor cursor);

    /**
     * Row identity that follows the media type prefix in stored keys.
     */
    abstract Object getUniqueKey(Cursor cursor);

    /**
     * Called with one position per real check change; subclasses update the fragment from it.
     */
    abstract void sendChangeToContainer(List<Integer> list, boolean isCheck);

    public String getMediaType() {
        return mMediaType;
    }
    
    /**
     * Holds the views of one row; it is built in newView and read back from the view tag, and the
     * adapter can read its private section views because it is the enclosing class.
     */
    protected class Holder {
        public ImageView checkImageView;
        public TextView summaryTextView;
        public TextView titleTextView;
        public BasicLazyLoadImageView iconImageView;
        private View sectionLayout;
        private TextView sectionTextView;

        public Holder(View view) {
            sectionLayout = view.findViewById(R.id.section);
            sectionTextView = (TextView) view.findViewById(R.id.alpha);

            iconImageView = (BasicLazyLoadImageView) view.findViewById(R.id.icon);
            titleTextView = (TextView) view.findViewById(R.id.title);
            summaryTextView = (TextView) view.findViewById(R.id.sub_title);
            checkImageView = (ImageView) view.findViewById(R.id.select_view);
        }
    }
}
