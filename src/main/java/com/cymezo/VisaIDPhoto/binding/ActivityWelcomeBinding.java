/*
 * Binds the welcome layout's views to fields and pushes one string variable into the welcome
 * TextView. setText and invalidateAll only record change bits in dirtyFlags and request a rebind.
 * executeBindings later takes those bits under the object's lock, clears them, and applies the
 * text only when a relevant bit was set. Instances come from the static inflate or bind factories,
 * which reach the constructor only for a root view carrying this layout's tag.
 */
package com.cymezo.VisaIDPhoto.binding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cymezo.VisaIDPhoto.R;

/**
 * 栏目:欢迎页版面
 */
public class ActivityWelcomeBinding extends ViewDataBinding  {

  private static final ViewDataBinding.IncludedLayouts includes = null;
  
  /**
   * Maps the logo's view id to slot 2 of the array mapBindings returns, so the constructor can
   * read the logo by index even though it has no binding tag.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  
  static {
    viewsWithIds.put(R.id.img_logo, 2);
  }
  // views
  public final ImageView imgLogo;
  public final RelativeLayout rootLayout;
  public final TextView welcomeText;
  // variables
  private String text;

  
  // General Variables
  private long dirtyFlags = -1;
  /**
   * 构造器 初始赋值
   * @param bindingComponent
   * @param root
   */
  public ActivityWelcomeBinding(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
    // Returns 3 slots: 0 is the root layout, 1 the welcome text, 2 the logo found through
    // viewsWithIds; each cast below must match this numbering.
    final Object[] bindings = mapBindings(bindingComponent, root, 3, includes, viewsWithIds);
    this.imgLogo = (ImageView) bindings[2];
    this.rootLayout = (RelativeLayout) bindings[0];
    // Clears the binding tags that mapBindings used to place the root and text views; the logo was
    // found by id and is left alone.
    this.rootLayout.setTag(null);
    this.welcomeText = (TextView) bindings[1];
    this.welcomeText.setTag(null);
    setRootTag(root);
    // Marks a full rebind so the first executeBindings pushes the current text, null at first,
    // into welcomeText.
    invalidateAll();
  }
  /**
   * 标记脏样式值
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment rather than OR: bit 0x2 means rebind everything, and because
        // executeBindings tests 0x3 it also covers a dropped text bit 0x1.
        dirtyFlags = 0x2L;
    }
    
    // 执行绑定
    requestRebind();
  }
  /**
   * 有没有脏样式
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero bit means executeBindings still has work to apply.
        if (dirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
      // Only variable id 5 is accepted and routed to setText; any other id is ignored and false
      // tells the caller nothing was applied.
      switch(variableId) {
        case 5 :
          setText((String) variable);
          break;
        default:
          variableSet = false;
      }
    return variableSet;
  }
  
  /**
   * 设置text样式
   * @param Text
   */
  public void setText(String Text) {
    this.text = Text;
    synchronized(this) {
        // Bit 0x1 marks the text as changed; the next executeBindings reads this.text and applies
        // it.
        dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }
  public String getText() {
    return this.text;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int mInverseBindingEventField) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and clear under the lock, so a setter that runs during this pass leaves its bit
      // for the next pass instead of having it wiped.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    final String text = this.text;
    
    // 设置欢迎文字
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.welcomeText, text);
    }
  }

  /**
   * 填充布局
   * @param inflater
   * @param root
   * @param attachToRoot
   * @return
   */
  public static ActivityWelcomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  public static ActivityWelcomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
    return (ActivityWelcomeBinding)DataBindingUtil.inflate(inflater, R.layout.activity_welcome, root, attachToRoot, bindingComponent);
  }
  public static ActivityWelcomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  public static ActivityWelcomeBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
    // Inflates with no parent and then goes through bind, so the tag check still applies.
    return bind(inflater.inflate(R.layout.activity_welcome, null, false), bindingComponent);
  }
  public static ActivityWelcomeBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  public static ActivityWelcomeBinding bind(View view, DataBindingComponent bindingComponent) {
    // The root must carry this layout's tag; an untagged view or one from another layout makes
    // bind throw a RuntimeException that names the tag it found.
    if (!"layout/activity_welcome_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ActivityWelcomeBinding(bindingComponent, view);
  }
}
