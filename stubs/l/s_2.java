// Stand-in for AndroidX MenuItemWrapperICS (renamed as called): a framework menu item made from the wrapped item's group, id, order and title.
package l;

import android.content.Context;

import com.android.internal.view.menu.ActionMenuItem;

import J.a_2;

public class s_2 extends ActionMenuItem {
    public s_2(Context context, a_2 item) {
        // A one-time copy, unlike AndroidX, which forwards each call to the wrapped item, so later
        // changes are not seen.
        super(context, item.getGroupId(), item.getItemId(), 0, item.getOrder(), item.getTitle());
    }
}
