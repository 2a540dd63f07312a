/*
 * Shows a swipeable sequence of news pages, each built from an HTML string resource, with previous
 * and next buttons that step the pager and a start button that opens Core after one second.
 * onCreate wires all three buttons to onClick and then installs an anonymous adapter whose page
 * count comes from a local list of string IDs. onClick reads the pager field that onCreate
 * assigns, so clicks rely on onCreate having run first.
 */
package de.belbenex.updates;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.belbenex.activities.Core;
import de.belbenex.astro.R;

import java.util.ArrayList;
import java.util.Objects;

public class NewsViewPager extends AppCompatActivity implements View.OnClickListener {
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_view_pager);

        findViewById(R.id.prevView).setOnClickListener(this);
        findViewById(R.id.nextView).setOnClickListener(this);
        findViewById(R.id.startApp).setOnClickListener(this);

        // The list order is the page order, and the adapter reports its size as the page count,
        // which is 2 here.
        ArrayList<Integer> texts = new ArrayList<>();
        texts.add(R.string.news_1);
        texts.add(R.string.news_2);

        pager = findViewById(R.id.newsPager);
        pager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return texts.size();
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page wraps the inflated row in a ScrollView so long text scrolls vertically
                // inside the horizontally swiping pager. The ScrollView is also the page key:
                // isViewFromObject compares it by identity and destroyItem removes it.
                ScrollView scrollView = new ScrollView(NewsViewPager.this);
                TextView textView = (TextView) getLayoutInflater().inflate(R.layout.util_row, container, false);
                // Legacy HTML mode turns the markup into styled text, and the LinkMovementMethod
                // on the next line makes its links clickable.
                textView.setText(HtmlCompat.fromHtml(getString(texts.get(position)), HtmlCompat.FROM_HTML_MODE_LEGACY));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                scrollView.addView(textView);
                container.addView(scrollView);
                getItemPosition(scrollView);
                return scrollView;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.prevView) {
            // Out-of-range steps are ignored. On page 0, pos is -1 and nothing happens; with 2
            // pages, pressing next on page 1 gives pos 2, which is not below the count of 2.
            int pos = pager.getCurrentItem() - 1;
            if (pos >= 0) pager.setCurrentItem(pos);
        } else if (v.getId() == R.id.nextView) {
            int pos = pager.getCurrentItem() + 1;
            if (pos < Objects.requireNonNull(pager.getAdapter()).getCount()) pager.setCurrentItem(pos);
        } else if (v.getId() == R.id.startApp) {
            // The no-argument Handler posts to the calling thread's looper, here the main thread,
            // and Core starts after a 1000 ms delay.
            new Handler().postDelayed(() -> startActivity(new Intent(NewsViewPager.this, Core.class)), 1000);
        }
    }
}
