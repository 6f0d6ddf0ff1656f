/*
 * Base screen class. Each subclass supplies its content view, its labels, whether it shows a
 * toolbar and its parent class names through the abstract hooks. onCreate builds the content first
 * and then configures the support action bar from those hooks. The Up press resolves the parent
 * again from the same name list, so showing Up and acting on it never disagree.
 */
package tortalio.supernatural.dizi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate lets the subclass set its content view, then shows the
 * action bar when the subclass enables it, with Up when a parent screen is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity
{
/**
 * A parent is reachable when one of the screen's parent class names names a class of the app.
 */
public static class ParentNavigationHelper
{
	public boolean isParentReachable(Activity activity, String style)
	{
		// Only an AndromoActivity can have a parent here, and the style argument plays no part in
		// the result.
		return (activity instanceof AndromoActivity && ((AndromoActivity)activity).findParentClass() != null);
	}
}

protected abstract String getActivityTitleForAnalytics();

protected abstract String getActivityTypeForAnalytics();

protected abstract boolean getHandleCustomWindowColor();

public abstract String[] getParentClassNamesArray();

protected abstract boolean isDetailActivity();

protected abstract boolean isParentReachable();

protected abstract boolean isToolbarEnabled();

protected abstract void setContentView();

private Class<?> findParentClass()
{
	// Names are tried in array order and the first that loads wins. A name that fails to load is
	// skipped, and null means no name loaded, which turns Up off.
	for (String className : getParentClassNamesArray())
	{
		try
		{
			return (Class.forName(className));
		}
		catch (ClassNotFoundException e) {}
	}
	return (null);
}

@Override
protected void onCreate(Bundle savedInstanceState)
{
	super.onCreate(savedInstanceState);
	// The subclass's content must exist before anything else. PhotoContentActivity creates its
	// ImageView here, and its own onCreate then fills that view.
	setContentView();
	ActionBar actionBar = getSupportActionBar();
	if (actionBar != null)
	{
		if (!isToolbarEnabled())
		{
			actionBar.hide();
		}
		// The Up arrow is shown only when isParentReachable says a parent class loads.
		actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
	}
}

/**
 * Up returns to the parent screen, reusing it where it is already in the task.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	if (item.getItemId() == android.R.id.home)
	{
		Class<?> parentClass = findParentClass();
		if (parentClass != null)
		{
			// finish removes this screen whether or not the parent was already in the task, so Up
			// never leaves it below the parent.
			startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
			return (true);
		}
	}
	// Any other item, or Up with no loadable parent, falls through to the default handling.
	return (super.onOptionsItemSelected(item));
}

public void onDelayedAdLoad()
{
}

protected void setToolbarTitle(int titleId)
{
	setTitle(titleId);
}
}
