/*
 * Builds one page of an onboarding guide pager from a page index passed in its arguments bundle.
 * newInstance stores the index under "page", onAttach reads it back and onCreateView uses it to
 * choose what to show from one shared layout. Page 0 shows the welcome block. Page 1 shows a text
 * list of feature names through GuidePageAdapter. Pages 2 to 5 hide both blocks and fill a second
 * list with GuideAdapter from fixed image and string resource arrays. The lifecycle runs onAttach
 * before onCreateView, so pageIndex is set before the view is built.
 */
package com.obrotix.videoshow.videoslide.export;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrotix.videoshow.videoslide.R;
import com.obrotix.videoshow.videoslide.adapter.GuideAdapter;
import com.obrotix.videoshow.videoslide.adapter.GuidePageAdapter;

import java.util.ArrayList;

public class GuidePageFragment extends Fragment {

    /**
     * Page read from the arguments in onAttach: 0 is the welcome page, 1 is the feature list, and
     * 2 to 5 are the illustrated pages.
     */
    private int pageIndex;

    /**
     * Stores the page in the arguments bundle rather than a field, so a fragment the system
     * recreates with its no-argument constructor still gets the same page.
     */
    public static GuidePageFragment newInstance(int page) {
        GuidePageFragment fragment = new GuidePageFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

       // With no arguments bundle the fragment falls back to page 0, the welcome page.
       pageIndex = getArguments() != null ? getArguments().getInt("page") : 0;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle save) {

        // Inflated with a null parent, so no layout params come from the container; the framework
        // attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_guide, null);

        LinearLayout welcomeLayout = (LinearLayout) view.findViewById(R.id.ln_guide_welcome);
        LinearLayout guidePageOneLayout = (LinearLayout) view.findViewById(R.id.ln_guide_page_1);

        TextView guideTitle = (TextView) view.findViewById(R.id.guide_title);

        ListView listPageOne = (ListView) view.findViewById(R.id.guide_list_page_1);
        ListView guideList = (ListView) view.findViewById(R.id.guide_list);

        if(pageIndex == 0){

            welcomeLayout.setVisibility(View.VISIBLE);
            guidePageOneLayout.setVisibility(View.GONE);

        }else{

            if(pageIndex == 1) {

                welcomeLayout.setVisibility(View.GONE);
                guidePageOneLayout.setVisibility(View.VISIBLE);

                // Nine feature names in display order, read from string resources, form the rows
                // of the page 1 list.
                ArrayList<String> items = new ArrayList<String>();
                items.add(getString(R.string.guide_theme));
                items.add(getString(R.string.guide_duration));
                items.add(getString(R.string.guide_subtitle));
                items.add(getString(R.string.guide_sticker));
                items.add(getString(R.string.guide_bgm));
                items.add(getString(R.string.guide_transitions));
                items.add(getString(R.string.guide_effects));
                items.add(getString(R.string.guide_dub));
                items.add(getString(R.string.guide_rotate));

                GuidePageAdapter adapterPageOne = new GuidePageAdapter(getActivity(), items);
                listPageOne.setAdapter(adapterPageOne);
            }else{
                // Stays null for any index that no case below matches (above 5 or negative); that
                // page then hides both blocks and its list gets no adapter.
                GuideAdapter adapterPageItem = null;
                welcomeLayout.setVisibility(View.GONE);
                guidePageOneLayout.setVisibility(View.GONE);

                switch (pageIndex) {
                    case 2:
                        guideTitle.setVisibility(View.GONE);
                        // The four arrays are parallel, one entry per row: two rows with an image
                        // and an id in the last array, while the two middle arrays are new int[2],
                        // so they hold zeros.
                        adapterPageItem = new GuideAdapter(getActivity(),
                                new int[]{R.drawable.guide_1_1, R.drawable.guide_1_2},
                                new int[2],
                                new int[2],
                                new int[]{R.string.guide_1_1_title, R.string.guide_1_2_title});
                        break;
                    case 3:
                        guideTitle.setVisibility(View.GONE);
                        adapterPageItem = new GuideAdapter(getActivity(),
                                new int[]{R.drawable.guide_2_1, R.drawable.guide_2_2},
                                new int[2],
                                new int[2],
                                new int[]{R.string.guide_2_1_title, R.string.guide_2_2_title});
                        break;
                    case 4:
                        // Pages 4 and 5 show a heading text above the list; pages 2 and 3 hide it.
                        guideTitle.setVisibility(View.VISIBLE);
                        guideTitle.setText(R.string.guide_title_3);
                        // Four rows: the second array holds ids for rows one and two and the third
                        // array for rows three and four, with 0 in the other slots, so each row
                        // has an id in only one of them. The last array is all zeros.
                        adapterPageItem = new GuideAdapter(getActivity(),
                                new int[]{R.drawable.guide_3_1, R.drawable.guide_3_2, R.drawable.guide_3_3, R.drawable.guide_3_4},
                                new int[]{R.string.guide_3_1_title, R.string.guide_3_2_title, 0, 0},
                                new int[]{0, 0, R.string.guide_3_3_subtitle, R.string.guide_3_4_subtitle},
                                new int[4]);
                        break;
                    case 5:
                        guideTitle.setVisibility(View.VISIBLE);
                        guideTitle.setText(R.string.guide_title_4);
                        // Same shape as page 4, but the first three rows take an id from the
                        // second array and only the fourth row from the third array.
                        adapterPageItem = new GuideAdapter(getActivity(),
                                new int[]{R.drawable.guide_4_1, R.drawable.guide_4_2, R.drawable.guide_4_3, R.drawable.guide_4_4},
                                new int[]{R.string.guide_4_1_title, R.string.guide_4_2_title, R.string.guide_4_3_title, 0},
                                new int[]{0, 0, 0, R.string.guide_4_4_subtitle},
                                new int[4]);
                        break;
                }
                // Receives null when pageIndex matched no case above.
                guideList.setAdapter(adapterPageItem);
            }
        }
        return view;
    }

    public void onDestroy() {

        super.onDestroy();
    }

    public void onDetach() {

        super.onDetach();
    }
}
