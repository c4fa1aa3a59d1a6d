/*
 * Shows an auto-scrolling image banner above a tabbed pager with one tab per entry in
 * Configs.storyCategories. Each tab holds a ContentListFragment that gets its category under the
 * "type" argument. Banner autoplay follows both visibility and lifecycle: onHiddenChanged covers
 * show and hide, while onStart and onStop act only when the fragment is not hidden.
 */
package com.daldedor.storyteller.fragment

import android.animation.AnimatorInflater
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.daldedor.storyteller.Configs
import com.daldedor.storyteller.R
import com.squareup.picasso.Picasso
import com.youth.banner.Banner
import com.youth.banner.loader.ImageLoader
import kotlinx.android.synthetic.main.fragment_content.view.*

class ContentFragment: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_content, container, false)
        view.findViewById<Banner>(R.id.banner).apply {
            setImageLoader(object : ImageLoader() {
                override fun displayImage(context: Context, path: Any, imageView: ImageView) {
                    // The cast to Int holds because setImages below passes drawable resource ids;
                    // any other path type would throw ClassCastException.
                    Picasso.with(context).load(path as Int).fit().into(imageView)
                }

            })
            setImages(listOf(R.drawable.pc_banner1, R.drawable.pc_banner2))
            start()
        }
        view.findViewById<ViewPager>(R.id.viewPager).apply {
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            adapter = object: FragmentPagerAdapter(childFragmentManager) {
                override fun getItem(position: Int): Fragment {
                    // FragmentPagerAdapter calls getItem only when it has no fragment for that
                    // position yet, so each category's list is built once per manager.
                    return ContentListFragment().apply {
                        arguments = Bundle().apply {
                            putString("type",Configs.storyCategories[position])
                        }
                    }
                }

                override fun getCount(): Int {
                    return Configs.storyCategories.size
                }

                override fun getPageTitle(position: Int): CharSequence {
                    return Configs.storyCategories[position]
                }
            }
            // This reads titles from the adapter, so the adapter must already be set.
            view.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(this)
        }

        // Elevation state animator for the app bar is only supported from Lollipop on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val appBarLayout = view.findViewById<AppBarLayout>(R.id.appBarLayout)
            appBarLayout.stateListAnimator = AnimatorInflater.loadStateListAnimator(
                    context, R.animator.appbarlayout_elevation)
        }
        return view
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden) {
            // The view must exist, so this relies on onCreateView having run before visibility
            // changes.
            view!!.banner.stopAutoPlay()
        } else {
            view!!.banner.startAutoPlay()
        }
    }

    override fun onStart() {
        super.onStart()
        if (!isHidden) {
            view!!.banner.startAutoPlay()
        }
    }

    override fun onStop() {
        super.onStop()
        // When hidden, onHiddenChanged has already stopped autoplay, so this skips the second
        // stop.
        if(!isHidden) {
            view!!.banner.stopAutoPlay()
        }
    }
}
