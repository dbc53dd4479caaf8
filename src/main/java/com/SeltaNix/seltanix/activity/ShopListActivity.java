/*
 * Shows a two-pane shopping screen: a left menu of brands and a right pinned-header list whose
 * sections hold each brand's goods. One network request fills both, and its callback builds the
 * section data and the adapters. Scrolling the right list checks the matching brand on the left,
 * and tapping a brand jumps the right list to its section; mIsUserClick keeps the two from
 * fighting. Plus and minus buttons change counts in the shared cart map from MyApp, keyed by goods
 * id, then refresh the money total and badge, and adding also flies a small ball image from the
 * plus button to the cart icon on an overlay layer. A bottom dialog lists and clears the cart, and
 * the confirm button opens the order screen only when the cart is non-empty and the total is above
 * zero.
 */
package com.SeltaNix.seltanix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SeltaNix.seltanix.MyApp;
import com.SeltaNix.seltanix.R;
import com.SeltaNix.seltanix.base.BaseActivity;
import com.SeltaNix.seltanix.base.BaseListAdapter;
import com.SeltaNix.seltanix.model.Brand;
import com.SeltaNix.seltanix.model.BrandList;
import com.SeltaNix.seltanix.model.Goods;
import com.SeltaNix.seltanix.utils.DebugLog;
import com.SeltaNix.seltanix.utils.ListUtils;
import com.SeltaNix.seltanix.utils.ResourceReader;
import com.SeltaNix.seltanix.utils.ToastUtils;
import com.SeltaNix.seltanix.utils.ViewHolderUtils;
import com.SeltaNix.seltanix.view.NoScrollListView;
import com.SeltaNix.seltanix.view.SingleText;
import com.SeltaNix.seltanix.view.pinnedlv.PinnedHeaderListView;
import com.SeltaNix.seltanix.view.pinnedlv.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ShopListActivity extends BaseActivity implements OnClickListener {
  private PinnedHeaderListView mListView;

  private ListView mMenuListView;

  /**
   * Index of the brand section last synced to the menu, so onScroll only touches the menu when the
   * first visible section actually changes.
   */
  private int mLastPos;

  /**
   * True while a menu tap is driving the right list; onScroll skips menu syncing then, and an idle
   * scroll state or the next scroll change clears it.
   */
  private boolean mIsUserClick;

  private GoodAdapter mGoodAdapter;

  private MenuAdapter mMenuAdapter;

  private ArrayList<Brand> mBrandList;

  private View mCartEmptyView;

  private View mCartMoneyView;

  //购物车按钮布局
  private View mCartIconView;

  private ImageView mCartIv;

  /**
   * Menu index read from the "brand_pos" extra (default 0), selected and scrolled to once the
   * brands have loaded.
   */
  private int mPos;

  private AlertDialog mClearCarDialog;

  private Dialog mCartDialog;

  private CartAdapter mCartAdapter;

  private TextView mCartBadgeTv;

  private TextView mBadgeView;

  private TextView mCartMoneyTv;

  private TextView mMoneyTv;

  private View mMainLayout;

  //购物车动画
  private FrameLayout animation_viewGroup;

  /**
   * Number of ball animations currently running; the overlay is emptied only when this drops back
   * to zero.
   */
  private int number;

  /**
   * Set when every ball has finished and the overlay is due for clearing; the handler resets it
   * after removing the views.
   */
  private boolean isClean = false;

  /**
   * Goods lists keyed by brand id, rebuilt on each successful load.
   */
  private SparseArray<List<Goods>> mBrandMap = new SparseArray<List<Goods>>();

  /**
   * Brand ids in section order, parallel to mBrandList, so a section index maps to its key in
   * mBrandMap.
   */
  private List<Integer> mBrandIdList = new ArrayList<Integer>();

  /**
   * Created as a field while the activity is built on the main thread, so it uses that thread's
   * looper and clears the overlay on the UI thread.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case 0:
        // 此时小球消失，到达购物车位置
        try {
          // Finished balls stay drawn because their animations fill after, so they have to be
          // removed from the overlay explicitly.
          animation_viewGroup.removeAllViews();
        } catch (Exception e) {
          e.printStackTrace();
        }
        isClean = false;
        break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_shop_list);
    setTitleTv("商品列表");
    setBackAction();
    // mPos must be read before the request is sent, because the callback selects it.
    getData();
    // Views and adapters must exist before showGoodsList, since BrandBack writes into them when
    // the response arrives.
    initView();
    showGoodsList();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Null until the first load succeeds; otherwise rebinding shows cart counts that changed while
    // this screen was hidden.
    if (mGoodAdapter != null) {
      mGoodAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void setCarEmptyView() {
    if (ListUtils.isEmpty(MyApp.getCartGoodsList())) {
      mCartEmptyView.setVisibility(View.VISIBLE);
      mCartMoneyView.setVisibility(View.GONE);
      mCartIconView.setVisibility(View.GONE);
    } else {
      mCartEmptyView.setVisibility(View.GONE);
      mCartMoneyView.setVisibility(View.VISIBLE);
      mCartIconView.setVisibility(View.VISIBLE);
    }
  }

  private void getData() {
    mPos = getIntent().getIntExtra("brand_pos", 0);
  }

  private void initView() {
    // 创建一个模拟控件 到时动画结束后把这个控件item移除
    animation_viewGroup = createAnimLayout();
    mListView = (PinnedHeaderListView) findViewById(R.id.detailLv);
    mMenuListView = (ListView) findViewById(R.id.menuLv);
    mMainLayout = findViewById(R.id.main);
    mMoneyTv = (TextView) findViewById(R.id.dialog_cart_money_tv);
    findViewById(R.id.ok_bt).setOnClickListener(this);
    initCartView();
    initMenuList();
    initGoodsList();
  }

  private void showGoodsList() {
    mNetManger.goodsList(new BrandBack());
  }

  /**
   * @Description: 创建动画层
   */
  private FrameLayout createAnimLayout() {
    // The overlay fills the decor view and sits above the content, so window coordinates from
    // getLocationInWindow can be used directly as its margins.
    ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
    FrameLayout animLayout = new FrameLayout(this);
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        FrameLayout.LayoutParams.MATCH_PARENT);
    animLayout.setLayoutParams(lp);
    animLayout.setBackgroundResource(android.R.color.transparent);
    rootView.addView(animLayout);
    return animLayout;
  }

  private void initCartView() {
    mCartIv = (ImageView) findViewById(R.id.shop_cart_iv);
    mCartMoneyView = findViewById(R.id.cart_money_view);
    mCartEmptyView = findViewById(R.id.cart_empty_view);
    mCartIconView = findViewById(R.id.cart_icon);
    View mBottomView = findViewById(R.id.cart_layout);
    mBadgeView = (TextView) findViewById(R.id.badge_tv);
    setBadgeView(mBadgeView);
    setCarEmptyView();
    mBottomView.setOnClickListener(this);
  }

  private void initMenuList() {
    mMenuAdapter = new MenuAdapter(mContext);
    mMenuListView.setAdapter(mMenuAdapter);
    mMenuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    mMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Calls this activity's own setSelection below, which scrolls the right list rather than
        // the menu.
        setSelection(position);
      }
    });
  }

  private void initGoodsList() {
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Turns the flat adapter position into a section and an index within that section.
        int section = mGoodAdapter.getSectionForPosition(position);
        int positionInSection = mGoodAdapter.getPositionInSectionForPosition(position);
        // Only rows with a non-negative index within their section open the detail screen; rows
        // that give a negative index are ignored.
        if (positionInSection >= 0) {
          // mBrandIdList has the same order as mBrandList, which the adapter uses, so the section
          // index finds the same brand here.
          List<Goods> goodsList = mBrandMap.get(mBrandIdList.get(section));
          Goods goods = goodsList.get(positionInSection);
          Intent intent = new Intent(mContext, GoodsDetailsActivity.class);
          intent.putExtra("goods_id", goods.getId());
          startActivity(intent);
        }
      }
    });

    mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        DebugLog.i("scrollState:" + scrollState);
        // An idle state marks the end of a menu-driven jump, so menu syncing resumes.
        if (SCROLL_STATE_IDLE == scrollState && mIsUserClick) {
          mIsUserClick = false;
        }
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Skipped during a menu-driven jump, so the menu does not step through every section the
        // list passes on its way.
        if (null != mGoodAdapter && !mIsUserClick) {
          int pos = mGoodAdapter.getSectionForPosition(firstVisibleItem);
          if (pos >= 0 && pos != mLastPos) {
            mLastPos = pos;
            // setItemChecked highlights the brand and setSelection scrolls the menu so that brand
            // is visible.
            mMenuListView.setItemChecked(pos, true);
            mMenuListView.setSelection(pos);
          }
        }
      }
    });
  }

  /**
   * Jumps the right list to the header of the section at the given menu position. Each earlier
   * section takes its item count plus one header row, so with sections of 3 and 2 items, position
   * 2 gives (3+1)+(2+1)=7, the flat index of the third header.
   */
  private void setSelection(final int position) {
    mIsUserClick = true;
    int rightSection = 0;
    for (int i = 0; i < position; i++) {
      rightSection += mGoodAdapter.getCountForSection(i) + 1;
    }

    if (rightSection != -1) {
      mListView.setSelection(rightSection);
    }

    // A new listener is registered on every call; each one clears mIsUserClick on the next scroll
    // change in the view tree.
    mListView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
      @Override
      public void onScrollChanged() {
        if (mIsUserClick) {
          mIsUserClick = false;
        }
      }
    });
  }

  @Override
  public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
    case R.id.cart_layout:
      showCartDialog();
      break;
    case R.id.ok_bt:
      // Checks run in order: a null cart, an empty cart, then a total of zero or less; any of them
      // shows the toast and stays on this screen.
      if (MyApp.getShopCart() == null || MyApp.getShopCart().size() <= 0 || calculateMoney() <= 0) {
        ToastUtils.showToast("您还没有添加商品！");
        break;
      }
      intent = new Intent(mContext, SubmitOrderActivity.class);
      startActivity(intent);
      break;

    default:
      break;
    }
  }

  private void showCartDialog() {
    // The dialog and its views are built once and reused; later calls only refresh its contents.
    if (mCartDialog == null) {
      final View cartView = mInflater.inflate(R.layout.popup_shopmenu_shoppingcart, null);
      mCartDialog = new Dialog(mContext, R.style.comm_dialog);
      mCartDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      mCartDialog.setContentView(cartView, params);
      mCartDialog.setCancelable(true);
      mCartDialog.setCanceledOnTouchOutside(true);
      mCartBadgeTv = (TextView) cartView.findViewById(R.id.badge_tv);
      // Closing the dialog by cancel, outside touch or clearing pushes cart changes back into the
      // main screen's total, badge, empty state and goods rows.
      mCartDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
          mMoneyTv.setText(calculateMoney() + "");
          setBadgeView(mBadgeView);
          setCarEmptyView();
          mGoodAdapter.notifyDataSetChanged();
        }
      });

      NoScrollListView cartLv = (NoScrollListView) cartView.findViewById(R.id.cart_lv);
      mCartMoneyTv = (TextView) cartView.findViewById(R.id.dialog_cart_money_tv);
      mCartAdapter = new CartAdapter(mContext);
      cartLv.setAdapter(mCartAdapter);

      cartView.findViewById(R.id.clear_tv).setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mClearCarDialog == null) {
            mClearCarDialog = new AlertDialog.Builder(mContext).setMessage("是否清空购物车内所有商品?")
                .setNegativeButton("取消", null).setPositiveButton("清空", new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                    // Dismissing right after clearing fires the dismiss listener, which refreshes
                    // the main screen.
                    MyApp.clearCart();
                    mCartMoneyTv.setText(calculateMoney() + "");
                    mCartDialog.dismiss();
                  }
                }).create();
          }
          mClearCarDialog.show();
        }
      });
      // The dialog's confirm button uses the activity's own click handler, so it runs the same
      // ok_bt checks.
      cartView.findViewById(R.id.ok_bt).setOnClickListener(this);
    }

    // An empty cart does not open the dialog; when it does open, its total, list and badge are
    // refreshed each time.
    if (MyApp.getShopCart().size() > 0) {
      mCartDialog.show();
      mCartMoneyTv.setText(calculateMoney() + "");
      mCartAdapter.setList(MyApp.getCartGoodsList());
      setBadgeView(mCartBadgeTv);
    }
  }

  /**
   * With no clear pending, the ball starts at once; otherwise the overlay is emptied first and
   * then the ball starts. Because of the finally block, isClean is true whenever the second branch
   * returns.
   */
  private void doAnim(Drawable drawable, int[] start_location) {

    if (!isClean) {
      setAnim(drawable, start_location);
    } else {
      try {
        animation_viewGroup.removeAllViews();
        isClean = false;
        setAnim(drawable, start_location);
      } catch (Exception e) {
        return;
      } finally {
        isClean = true;
      }
    }

  }

  /**
   * @Description: 开始动画
   */
  private void setAnim(Drawable drawable, int[] start_location) {
    // Shrinks the ball to half size around a pivot at 10% of its own width and height.
    Animation scalAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.1f,
        Animation.RELATIVE_TO_SELF, 0.1f);
    long AnimationDuration = 500;
    scalAnimation.setDuration(AnimationDuration);
    scalAnimation.setFillAfter(true);
    ImageView iv = new ImageView(this);
    iv.setImageDrawable(drawable);
    // The ball is placed at the plus button's window position and drawn at 60% opacity.
    final View view = addViewToAnimLayout(animation_viewGroup, iv, start_location);
    view.setAlpha(0.6f);
    int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
    mCartIv.getLocationInWindow(end_location);// mCartIv 是购物车图标
    // Offsets are measured from the start point. For example, start (100, 800), cart (40, 1200)
    // and dp2pix results of 70 and 6 give endX = 40-100+70 = 10 and endY = 1200-800+6 = 406.
    int endX = end_location[0] - start_location[0] + dp2pix(mContext, 35);// 动画位移的x坐标
    int endY = end_location[1] - start_location[1] + dp2pix(mContext, 3);// 动画位移的y坐标
    Animation translateAnim = new TranslateAnimation(0, endX, 0, endY);
    Animation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
        0.5f);
    translateAnim.setDuration(AnimationDuration);
    mRotateAnimation.setDuration(AnimationDuration);
    // Passing true makes the three animations share the set's interpolator; all of them run for
    // 500 ms together, so the ball spins and shrinks while it travels.
    AnimationSet animSet = new AnimationSet(true);
    animSet.setFillAfter(true);
    animSet.addAnimation(mRotateAnimation);
    animSet.addAnimation(scalAnimation);
    animSet.addAnimation(translateAnim);
    animSet.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
        // Each started ball increments the counter, so taps that overlap keep it above zero until
        // the last ball ends.
        number++;
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        number--;
        // Only the last running ball to finish marks the overlay for clearing and asks the handler
        // to empty it.
        if (number == 0) {
          isClean = true;
          mHandler.sendEmptyMessage(0);
        }
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(animSet);
  }

  /**
   * @Description: 把Anim_layout添加到动画层
   */
  private View addViewToAnimLayout(final ViewGroup vg, final View view, int[] location) {
    // location holds window coordinates; as margins inside the overlay, which fills the decor
    // view, they put the ball exactly over the plus button.
    int x = location[0];
    int y = location[1];
    vg.addView(view);
    // The ball is a 30dp square with 5px padding on every side.
    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(dp2pix(this, 30), dp2pix(this, 30));
    lp.leftMargin = x;
    lp.topMargin = y;
    view.setPadding(5, 5, 5, 5);
    view.setLayoutParams(lp);
    return view;
  }

  class MenuAdapter extends BaseListAdapter<Brand> {

    public MenuAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A new SingleText is built for every row; convertView is not reused.
      Brand item = getItem(position);
      SingleText singleText = new SingleText(mContext);
      singleText.setTitle(item.getBrand_name());
      return singleText;
    }
  }

  /**
   * Section data comes from mBrandList and mBrandMap; getItem and getItemId return placeholders,
   * so callers look goods up in mBrandMap directly. Instances are created only after mBrandList is
   * set, because getSectionCount reads its size.
   */
  private class GoodAdapter extends SectionedBaseAdapter {

    @Override
    public Object getItem(int section, int position) {
      return null;
    }

    @Override
    public long getItemId(int section, int position) {
      return 0;
    }

    @Override
    public int getSectionCount() {
      return mBrandList.size();
    }

    @Override
    public int getCountForSection(int section) {
      List<Goods> list = mBrandMap.get(getBrandId(section));
      // A brand with no goods list gets zero rows but still has its header.
      return list == null ? 0 : list.size();
    }

    private int getBrandId(int section) {
      return mBrandList.get(section).getBrand_id();
    }

    @Override
    public View getItemView(int section, final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.adapter_shop_item, parent, false);
      }
      final ImageView numMinus = ViewHolderUtils.get(convertView, R.id.num_minus);
      final TextView waterNumTv = ViewHolderUtils.get(convertView, R.id.water_num_tv);
      final ImageView numPlus = ViewHolderUtils.get(convertView, R.id.num_plus);
      TextView title = ViewHolderUtils.get(convertView, R.id.goods_title_tv);
      TextView price = ViewHolderUtils.get(convertView, R.id.goods_price_tv);
      TextView name = ViewHolderUtils.get(convertView, R.id.goods_name_tv);
      ImageView img = ViewHolderUtils.get(convertView, R.id.goods_img_iv);
      final int brandId = getBrandId(section);
      Goods item = mBrandMap.get(brandId).get(position);
      name.setText(item.getGoods_name());
      title.setText(item.getGoods_title());
      price.setText(item.getGoods_price());
      // The cart is looked up by goods id, so the row shows the cart's count even if the cart
      // holds a different Goods object than mBrandMap.
      Goods orderInfo = MyApp.getShopCart().get(item.getId());
      setOrderNum(numMinus, waterNumTv, orderInfo, mBadgeView);
      // The total is recomputed and written on every row bind.
      mMoneyTv.setText(String.valueOf(calculateMoney()));
      mImageLoader.displayImage(item.getGoods_img(), img, mOptions);
      numPlus.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // The goods are re-read at click time from the captured brand id and position.
          Goods item = mBrandMap.get(brandId).get(position);
          int id = item.getId();
          Goods goods = MyApp.getShopCart().get(id);
          // An entry with a positive count is incremented in place; otherwise the catalog Goods
          // object itself is set to 1 and stored, replacing any entry left at zero.
          if (goods != null && goods.getOrder_num() > 0) {
            int orderNum = goods.getOrder_num() + 1;
            goods.setOrder_num(orderNum);
            setOrderNum(numMinus, waterNumTv, goods, mBadgeView);
          } else {
            item.setOrder_num(1);
            MyApp.getShopCart().put(id, item);
            setOrderNum(numMinus, waterNumTv, item, mBadgeView);
          }
          mMoneyTv.setText(calculateMoney() + "");
          int[] start_location = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
          // Window coordinates of the plus button become the ball's starting point.
          numPlus.getLocationInWindow(start_location);// 这是获取加号坐标的方法
          Drawable drawable = ResourceReader.readDrawable(R.drawable.red_dot);// 小球
          doAnim(drawable, start_location);

        }

      });

      numMinus.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {

          Goods item = mBrandMap.get(brandId).get(position);
          int id = item.getId();
          Goods goods = MyApp.getShopCart().get(id);
          // With no entry, or a count of zero, the minus button does nothing.
          if (!(goods != null && goods.getOrder_num() > 0)) {
            return;
          }

          int orderNum = goods.getOrder_num();
          if (orderNum >= 1) {
            // The entry stays in the cart map at zero rather than being removed.
            orderNum--;
            goods.setOrder_num(orderNum);
            setOrderNum(numMinus, waterNumTv, goods, mBadgeView);
            mMoneyTv.setText(calculateMoney() + "");
          }
        }
      });
      return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.layout_section_header, parent, false);
      }
      TextView nameTv = ViewHolderUtils.get(convertView, R.id.name_tv);
      Brand brand = mBrandList.get(section);
      nameTv.setText(brand.getBrand_name());
      return convertView;
    }
  }

  private class CartAdapter extends BaseListAdapter<Goods> {
    public CartAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.adapter_cart, parent, false);
      }
      final ImageView numMinus = ViewHolderUtils.get(convertView, R.id.num_minus);
      final TextView waterNumTv = ViewHolderUtils.get(convertView, R.id.water_num_tv);
      final ImageView numPlus = ViewHolderUtils.get(convertView, R.id.num_plus);
      TextView price = ViewHolderUtils.get(convertView, R.id.goods_price_tv);
      TextView name = ViewHolderUtils.get(convertView, R.id.goods_name_tv);
      Goods item = getItem(position);
      name.setText(item.getGoods_name());
      price.setText(item.getGoods_price());
      Goods orderInfo = MyApp.getShopCart().get(item.getId());
      // Cart rows update the dialog's own badge, not the main screen's.
      setOrderNum(numMinus, waterNumTv, orderInfo, mCartBadgeTv);
      mCartMoneyTv.setText(calculateMoney() + "");
      numPlus.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Goods item = getItem(position);
          int id = item.getId();
          Goods tag = MyApp.getShopCart().get(id);
          // An item missing from the cart, such as after a clear, has its own count raised by one
          // and is put back into the map.
          if (tag == null) {
            tag = item;
            int orderNum = tag.getOrder_num() + 1;
            tag.setOrder_num(orderNum);
            MyApp.getShopCart().put(tag.getId(), tag);
          } else {
            int orderNum = tag.getOrder_num() + 1;
            tag.setOrder_num(orderNum);
          }
          setOrderNum(numMinus, waterNumTv, tag, mCartBadgeTv);
          mCartMoneyTv.setText(calculateMoney() + "");
          // Rebinds every cart row so counts and the total stay in step.
          notifyDataSetChanged();
        }
      });

      numMinus.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          Goods item = getItem(position);
          int id = item.getId();
          Goods tag = MyApp.getShopCart().get(id);
          // A missing entry is put back first; the count is only decremented from 1 or more, so it
          // never goes negative.
          if (tag == null) {
            tag = item;
            MyApp.getShopCart().put(tag.getId(), tag);
          }
          int orderNum = tag.getOrder_num();
          if (orderNum >= 1) {
            orderNum--;
            tag.setOrder_num(orderNum);
            setOrderNum(numMinus, waterNumTv, tag, mCartBadgeTv);
          }
          mCartMoneyTv.setText(calculateMoney() + "");
          notifyDataSetChanged();
        }
      });

      return convertView;
    }
  }

  /**
   * Receives the brand and goods response and turns it into the menu entries, section maps and
   * goods adapter.
   */
  private class BrandBack extends BaseJsonHandler<BrandList> {
    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BrandList response) {
      super.onSuccess(statusCode, headers, rawJsonResponse, response);
      // If checkResponse fails, nothing on the screen changes.
      if (checkResponse(response)) {
        mBrandList = response.getData();
        mMenuAdapter.setList(mBrandList);
        // Cleared before refilling, so a repeated load leaves no stale brands.
        mBrandMap.clear();
        mBrandIdList.clear();
        for (Brand brand : mBrandList) {
          mBrandMap.put(brand.getBrand_id(), brand.getGoods_list());
          mBrandIdList.add(brand.getBrand_id());
        }
        mGoodAdapter = new GoodAdapter();
        mListView.setAdapter(mGoodAdapter);
        // Selects the requested brand in both lists; setSelection also sets mIsUserClick, so the
        // jump does not re-sync the menu.
        mMenuListView.setSelection(mPos);
        mMenuListView.setItemChecked(mPos, true);
        setSelection(mPos);
      }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BrandList errorResponse) {
      super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
      // Any failed request closes the screen.
      finish();
    }

    @Override
    protected BrandList parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
      // Gson parses the raw JSON into BrandList on both the success and failure paths; isFailure
      // is not consulted.
      return mGson.fromJson(rawJsonData, BrandList.class);
    }
  }
}
