/*
 * Renders one list row per Attribution, pairing it by position with an entry of the ProductInfo
 * list and checking that product's category against the owned credits through CategoryFilter. If
 * no product entry exists at that position, or the category does not match, the row's description
 * is replaced by a warning that starts with an info badge. The adapter keeps the list references
 * it is given, so the owner refills those lists in place and calls notifyDataSetChanged.
 */
package de.rendavia.mticket.fragment.ticketlist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.rendavia.mticket.helper.TextValidation;
import de.rendavia.mticket.model.credit.Attribution;
import de.rendavia.mticket.model.favorites.ProductInfo;
import de.rendavia.mticket.model.favorites.ownedcredits.CategoryFilter;
import de.rendavia.mticket.model.favorites.ownedcredits.OwnedCredit;
import de.tickeos.mobile.android.R;

import java.util.List;

public final class CreditListAdapter extends ArrayAdapter<Attribution> {

    /**
     * Layout inflated for every new row; the superclass gets 0 as its resource because getView
     * inflates rows itself.
     */
    public final int rowLayoutId;
    /**
     * Paired with the credits by index; while tickets are still loading it can be shorter than the
     * credit list, and those rows get the warning.
     */
    public final List<ProductInfo> ticketInfos;
    public final List<OwnedCredit> ownedCredits;

    public CreditListAdapter(Context context, int resource, List<Attribution> objects,
        List<ProductInfo> ticketInfos, List<OwnedCredit> ownedCredits) {
        super(context, 0, objects);
        this.ticketInfos = ticketInfos;
        rowLayoutId = resource;
        this.ownedCredits = ownedCredits;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView,
        @NonNull ViewGroup parent) {
        Object tag = convertView == null ? null : convertView.getTag();

        ViewHolder holder;
        // A recycled view without a ViewHolder tag is treated like a missing one and a fresh row
        // is inflated.
        if (!(tag instanceof ViewHolder)) {
            convertView = LayoutInflater.from(getContext())
                    .inflate(rowLayoutId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) tag;
        }

        final Attribution credit = getItem(position);
        // A position past the end of ticketInfos yields null, which takes the warning branch
        // below.
        final ProductInfo ticketInfo = ticketInfos.size() > position ? ticketInfos.get(position) : null;

        holder.leftText.setText(credit.getName());
        holder.rightText.setText(credit.getCredit());
        CharSequence description = credit.getDescription();
        // The warning replaces the credit's own description; timetable-only products get a
        // separate hint text.
        if (ticketInfo == null || !CategoryFilter.matches(ownedCredits, ticketInfo.getCategoryId())) {
            CharSequence warning = (ticketInfo != null && ticketInfo.isTimetableOnly())
                ? getContext().getText(R.string.tickeos_credit_notpurchasable_timetable_hint)
                : getContext().getText(R.string.tickeos_credit_notpurchasable_hint);

            // The first three characters "(i)" are only placeholders, covered by the ImageSpan set
            // below; the space keeps the badge apart from the text.
            SpannableString spannableDescription = new SpannableString("(i) " + warning);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tickeos_ic_badge_info);
            Resources resources = getContext().getResources();
            int badgeSize = resources.getDimensionPixelSize(R.dimen.tickeos_text_badge_size);
            // ImageSpan draws with the drawable's bounds, so they are set to the badge dimension
            // first.
            drawable.setBounds(0, 0, badgeSize, badgeSize);
            ImageSpan imageSpan = new ImageSpan(drawable);
            spannableDescription.setSpan(imageSpan, 0, 3, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);

            description = spannableDescription;
        }

        // An empty description clears the text and hides the view with GONE, so a recycled row
        // does not show the previous row's text or leave a blank gap.
        if (TextValidation.hasText(description)) {
            holder.descriptionText.setText(description);
            holder.descriptionText.setVisibility(View.VISIBLE);
        } else {
            holder.descriptionText.setText("");
            holder.descriptionText.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the three TextViews of a row so findViewById runs once per inflated view.
     */
    public final class ViewHolder {
        public TextView leftText;
        public TextView rightText;
        public TextView descriptionText;

        public ViewHolder(View view) {
            leftText = (TextView) view.findViewById(R.id.tv_left);
            rightText = (TextView) view.findViewById(R.id.tv_right);
            descriptionText = (TextView) view.findViewById(R.id.tv_description);
        }
    }
}
