/*
 * Feeds a list of AccountItem entries to a drop-down, one row per entry showing only its username.
 * Rows are inflated from a layout found by name through the LoginView's inflater and context, and
 * a row handed back as convertView is reused instead of inflated again.
 */
package cn.obvifen.sdk.login.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.obvifen.sdk.common.utils.ResUtil;

/**
 * Lists the saved accounts' names in the login view's drop-down.
 */
class AccountAdapter extends BaseAdapter {
	private final LoginView loginView;
	private ArrayList items;

	AccountAdapter(LoginView loginView, ArrayList items) {
		this.loginView = loginView;
		this.items = items;
	}

	/**
	 * Swaps in a new list and asks the drop-down to redraw. getCount and getView read the list
	 * directly, so it must not be null.
	 */
	void setItems(ArrayList items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = loginView.inflater.inflate(ResUtil.getLayoutId(loginView.context, "obvifen_account_item"), parent, false);
		}
		TextView name = (TextView)view.findViewById(ResUtil.getId(loginView.context, "obvifen_account_item_name"));
		name.setText(((AccountItem)items.get(position)).username);
		return view;
	}
}
