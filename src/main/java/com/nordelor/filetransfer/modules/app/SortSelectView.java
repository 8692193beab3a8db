/*
 * Popup overlay for choosing a sort order. It is inflated from a layout that provides the menu
 * container and a dim background, starts invisible, and gets its rows through addItem. Clicking a
 * row moves the highlight from the previous row to it, reports that Item's itemId to the listener,
 * and hides the overlay; touching the background only hides it. showSelectSortView reveals the
 * menu with a circular animation on Lollipop and later.
 */
package com.nordelor.filetransfer.modules.app;

import android.animation.Animator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordelor.filetransfer.R;

import java.util.ArrayList;
import java.util.List;

public class SortSelectView extends RelativeLayout {
    private Context mContext;
    private LinearLayout menuView;
    private View backgroundView;
    private OnItemClickListener itemClickListener = null;
    private List<Item> itemList = new ArrayList<>();
    private View lastSelectedView;

    public SortSelectView(Context context) {
        super(context);
        this.mContext = context;

        // Hidden until showSelectSortView is called.
        this.setVisibility(INVISIBLE);
    }

    public SortSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        this.setVisibility(INVISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Must follow inflation, since addItemToMenu adds rows to the menuView found in
     * onFinishInflate. itemList and the menu's children stay in the same order, so a row's
     * position indexes its Item.
     */
    public void addItem(Item item) {
        itemList.add(item);
        addItemToMenu(item);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        menuView = (LinearLayout) findViewById(R.id.sortmenu_linearLayout);
        backgroundView = findViewById(R.id.popwin_opaque_bg);

        backgroundView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissSelectSortView();
                // Returns true to consume the touch after hiding the overlay.
                return true;
            }
        });
    }

    private void addItemToMenu(Item item) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, null);
        // The row's view id is the Item's itemId, which the click handler passes to the listener,
        // so item ids should differ from popwin_opaque_bg.
        view.setId(item.itemId);

        ViewHolder holder = new ViewHolder();
        holder.icon = (ImageView)view.findViewById(R.id.item_image);
        holder.textView = (TextView)view.findViewById(R.id.item_ext_text);
        holder.textView.setText(item.itemName);

        // the first item starts out selected
        if (menuView.getChildCount() == 0) {
            lastSelectedView = view;
            holder.icon.setImageResource(item.selectedImageId);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.yellow_text_color));
        } else {
            holder.icon.setImageResource(item.no_selectedImageId);
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.white_text_color));
        }

        // Read before addView, so the first row gets 0 and the second 1, matching their positions
        // in itemList.
        holder.listId = menuView.getChildCount();
        view.setTag(holder);
        view.setOnClickListener(onClickListener);

        menuView.addView(view);
    }

    private class ViewHolder {
        ImageView icon;
        TextView textView;
        int listId;
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.popwin_opaque_bg) {
                // lastSelectedView is set when the first row is added, so rows clicked here always
                // have a previous selection to restyle.
                ViewHolder lastHolder = (ViewHolder) lastSelectedView.getTag();
                lastHolder.icon.setImageResource(itemList.get(lastHolder.listId).no_selectedImageId);
                lastHolder.textView.setTextColor(mContext.getResources().getColor(R.color.white_text_color));

                lastSelectedView = v;
                ViewHolder holder = (ViewHolder) lastSelectedView.getTag();
                holder.icon.setImageResource(itemList.get(holder.listId).selectedImageId);
                holder.textView.setTextColor(mContext.getResources().getColor(R.color.yellow_text_color));


                if (itemClickListener != null) {
                    itemClickListener.onItemClickListener(v.getId());
                }
            }

            // Runs on every click, including a click on the row already highlighted, which still
            // notifies the listener.
            dismissSelectSortView();
        }
    };

    public void showSelectSortView() {
        if (this.getVisibility() != VISIBLE) {
            this.setVisibility(VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The reveal grows from the menu's top-left corner to a radius equal to its
                // diagonal; for example, 300 by 400 pixels gives 500, enough to cover the whole
                // menu.
                Animator animator = ViewAnimationUtils.createCircularReveal(menuView, 0, 0 , 0,(float) Math.hypot(menuView.getWidth(), menuView.getHeight()));
                animator.setInterpolator(new AccelerateInterpolator());
                animator.setDuration(300);
                animator.start();
            }
        }
    }

    /**
     * Only changes visibility; there is no closing animation.
     */
    public void dismissSelectSortView() {
        if (this.getVisibility() != INVISIBLE) {
            this.setVisibility(INVISIBLE);

        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(int id);
    }

    /**
     * Label, icons for the highlighted and plain states, and the id reported to the listener on
     * click.
     */
    public static class Item {
        public String itemName;
        public int selectedImageId;
        public int no_selectedImageId;
        public int itemId;

        public Item(String name, int selected, int no_seletecd, int id) {
            this.itemName = name;
            this.selectedImageId = selected;
            this.no_selectedImageId = no_seletecd;
            this.itemId = id;
        }
    }
}
