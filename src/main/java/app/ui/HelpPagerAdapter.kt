/*
 * Supplies pages to a ViewPager in one of two modes chosen by type. With type 0 the owner is a
 * HelpActivity: each page is inflated from its pageLayouts entry, added to the container and
 * returned as its own key, and pages 0 to 3 get a guide image or styled text. With any other type
 * the adapter shows one page whose key is a Fragment, taken from a DownloadPageHolder (type 1) or
 * a DownloadsPagerFragment (other types), and matched to views through Fragment.view. The type
 * must match the owner's class, since every owner access is an unchecked cast.
 */
package app.ui

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.PagerAdapter
import com.ixletec.browser.R
import com.ixletec.browser.activities.HelpActivity
import com.squareup.picasso.Picasso
import download.ui.DownloadPageHolder
import download.ui.DownloadsPagerFragment

class HelpPagerAdapter(val type: Int, val owner: Any) : PagerAdapter() {

    /**
     * Only type 0 adds a view in instantiateItem, so only it removes one; fragment pages are left
     * as they are.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        when (type) {
            0 -> container.removeView(`object` as View)
            else -> {}
        }
    }

    /**
     * Help mode has one page per entry in pageLayouts; fragment modes always report exactly one
     * page, so instantiateItem is asked only for position 0 there.
     */
    override fun getCount() : Int {
        return when (type) {
            0 -> (owner as HelpActivity).pageLayouts.size
            else ->  1
        }
    }

    /**
     * ViewPager matches a child view to the key instantiateItem returned: in help mode the key is
     * the view itself, otherwise the view is compared with the fragment's root view, which is null
     * until the fragment has created it.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return when (type) {
            0 ->  view == `object`
            else ->(`object` as Fragment).view == view
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        when (type) {
            0 -> {
                val activity = owner as HelpActivity
                // The inflater comes from the activity's system services; a null result throws
                // NullPointerException at the !! on the next line.
                val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
                val view = inflater!!.inflate(activity.pageLayouts[position], container, false)
                container.addView(view)
                // Positions past 3 keep the inflated layout with no extra setup.
                when (position) {
                    0 -> {
                        val content = view.findViewById<TextView>(R.id.pageContent)
                        val guide = view.findViewById<ImageView>(R.id.pageImage)

                        // Picasso loads the drawable into the page's image view asynchronously.
                        Picasso.get().load(R.drawable.address_bar).into(guide)
                        val text = "Go to the website where the video you want to download is located, and play the video."
                        val spannable = SpannableStringBuilder(text)
                        val start = 70
                        val end = 85
                        // Both spans cover the same start-to-end range, so the marked words are
                        // bold and in the primary color at once.
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            0
                        )
                        spannable.setSpan(
                            ForegroundColorSpan(activity.getColor(R.color.primaryColor)),
                            start,
                            end,
                            0
                        )
                        content.text = spannable
                        content.movementMethod = LinkMovementMethod.getInstance()
                    }
                    1 -> {
                        val content = view.findViewById<TextView>(R.id.pageContent)
                        val guide = view.findViewById<ImageView>(R.id.downloadButtonImage)

                        Picasso.get().load(R.drawable.download_icon).into(guide)
                        val text = "Once the video starts playing, the download button will become active, and you can download it from there."
                        val spannable = SpannableStringBuilder(text)
                        // Offsets are character indexes with end exclusive: 30 to 50 covers " the
                        // download button", including its leading space.
                        val start = 30
                        val end = 50
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            0
                        )
                        spannable.setSpan(
                            ForegroundColorSpan(activity.getColor(R.color.primaryColor)),
                            start,
                            end,
                            0
                        )
                        content.text = spannable
                        content.movementMethod = LinkMovementMethod.getInstance()
                    }

                    2 -> {
                        // Page 2 has no guide image; only its text is styled.
                        val content = view.findViewById<TextView>(R.id.pageContent)
                        val text = "This app does not allow you to download YouTube videos, in compliance with Play Store policies. It only permits the downloading of videos and images from websites that do not violate these policies."
                        val spannable = SpannableStringBuilder(text)
                        // 40 to 54 covers "YouTube videos" in the text above.
                        val start = 40
                        val end = 54
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            0
                        )
                        spannable.setSpan(
                            ForegroundColorSpan(activity.getColor(R.color.primaryColor)),
                            start,
                            end,
                            0
                        )
                        content.text = spannable
                        content.movementMethod = LinkMovementMethod.getInstance()
                    }

                    3 -> {
                        val content = view.findViewById<TextView>(R.id.pageContent)
                        val text = "The video download feature is provided for your PERSONEL USE. You are solely responsible for the content you download and any consequences that may arise. Please ensure that you comply with all applicable laws and regulations. The developer is not liable for any misuse of this feature."


                        val spannable = SpannableStringBuilder(text)
                        // 0 to 62 covers the whole first sentence plus the space after it.
                        val start = 0
                        val end = 62
                        spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
                        spannable.setSpan(ForegroundColorSpan(activity.getColor(R.color.primaryColor)), start, end, 0)
                        content.text = spannable
                        content.movementMethod = LinkMovementMethod.getInstance()
                    }
                }

                // The returned view doubles as the page key passed back to isViewFromObject and
                // destroyItem.
                return view
            }
            1 -> {
                // The holder's fragment is returned as the key without being added to the
                // container here.
                val holder = owner as DownloadPageHolder
                // With no fragment in the holder, a new Fragment is returned on each call.
                return holder.fragment ?: Fragment()
            }
            else -> {
                // Types other than 0 and 1 expect a DownloadsPagerFragment whose downloadsFragment
                // is already set; a null one throws at the !!.
                val fragment = owner as DownloadsPagerFragment
                return fragment.downloadsFragment!!
            }
        }
    }

}
