package app.core.binding

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.ui.live.GoneVisibilityBinding
import app.ui.live.ResourceDescriptionBinding
import app.ui.live.TagBinding
import app.ui.live.TextBinding
import app.ui.live.VisibilityBinding
import app.ui.live.StringResource

/** The view shows the text of the live data. */
fun TextView.bindText(owner: LifecycleOwner, data: LiveData<out CharSequence?>) {
    data.observe(owner, TextBinding<CharSequence>(this))
}

/** The view carries the (tag key, tag value) pair of the live data as a tag. */
fun View.bindLiveEvent(owner: LifecycleOwner, data: LiveData<out Pair<Int, Any?>?>) {
    data.observe(owner, TagBinding<Any>(this))
}

/** The view's content description is the string resource of the live data. */
fun View.bindViewState(owner: LifecycleOwner, data: LiveData<out StringResource?>) {
    data.observe(owner, ResourceDescriptionBinding<Any>(this))
}

/** The view is visible while the live data is true, else invisible (keeping its space). */
fun View.bindVisibleState(owner: LifecycleOwner, data: LiveData<Boolean>) {
    data.observe(owner, VisibilityBinding<Any>(this))
}

/** The view is visible while the live data is true, else gone. */
fun View.bindVisibleOrGone(owner: LifecycleOwner, data: LiveData<Boolean>) {
    data.observe(owner, GoneVisibilityBinding<Any>(this))
}

/** The view is activated while the live data is true. */
fun View.bindActivated(owner: LifecycleOwner, data: LiveData<Boolean>) {
    data.observe(owner, Observer { isActivated = it == true })
}
