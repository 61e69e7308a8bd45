/*
 * Sets up a drawer screen in one pass of onCreate. It shows the layout and installs the subclass's
 * toolbar as the support action bar, with a toggle tied to the drawer. It then lets prepareNav
 * fill navs and binds navs to the drawer's RecyclerView through an inline adapter. Each row's
 * NavItem type picks one of five layouts, and rows with text report clicks, with their title and
 * current position, to onNavigationItemClick.
 */
package com.landeto.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landeto.library.R;
import com.landeto.model.NavItem;
import com.landeto.view.NetworkImageView;

import java.util.ArrayList;

/**
 * An activity with a navigation drawer. Subclasses set layoutId before onCreate, return the
 * drawer, its list (a RecyclerView) and the toolbar from that layout, and add the drawer's rows in
 * prepareNav.
 */
public abstract class Drawable extends Landeto {
    protected int layoutId;
    /**
     * Shared with the adapter, which reads it by position on every bind; prepareNav fills it
     * before the adapter is set.
     */
    final ArrayList<NavItem> navs = new ArrayList<>();

    protected abstract DrawerLayout DrawerLayout();

    protected abstract View NavigationView();

    protected abstract View ToolbarView();

    public void prepareNav(ArrayList<NavItem> navs) {
    }

    /**
     * Called for a click on a row with text; the base one closes the drawer.
     */
    public void onNavigationItemClick(RecyclerView parent, View view, String title, int position) {
        // An override that still wants the drawer to close must call this.
        DrawerLayout().closeDrawers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the calls to ToolbarView, DrawerLayout and NavigationView, which return
        // views of this layout.
        setContentView(layoutId);

        Toolbar toolbar = (Toolbar) ToolbarView();
        setSupportActionBar(toolbar);
        // Replaces the value Landeto.onCreate read before this toolbar was installed.
        actionBar = getSupportActionBar();
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, DrawerLayout(), toolbar, R.string.drawer_open, R.string.drawer_close);
        DrawerLayout().addDrawerListener(toggle);
        // Draws the toggle's icon on the toolbar to match the drawer's current state.
        toggle.syncState();

        prepareNav(navs);
        final RecyclerView nav = (RecyclerView) NavigationView();
        nav.setLayoutManager(new LinearLayoutManager(this));
        nav.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            // Indexed by NavItem.Types value.
            final int[] layouts = {R.layout.nav_item, R.layout.nav_header, R.layout.nav_subheader, R.layout.nav_footer, R.layout.nav_divider};

            @Override
            public int getItemViewType(int position) {
                // This value indexes layouts in onCreateViewHolder, so it must be 0 to 4 or the
                // array lookup throws.
                return navs.get(position).Type.getValue();
            }

            @Override
            public int getItemCount() {
                return navs.size();
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the row itself; the empty
                // subclass is needed because ViewHolder is abstract.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layouts[viewType], parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
                final NavItem n = navs.get(position);
                View v = holder.itemView;
                // Only ITEM and HEADER rows get extra fields; other types show their layout and,
                // if set, the text.
                if (n.Type == NavItem.Types.ITEM)
                    ((ImageView) v.findViewById(R.id.icon)).setImageResource(n.Icon);
                if (n.Type == NavItem.Types.HEADER) {
                    ((NetworkImageView) v.findViewById(R.id.cover)).setImageUrl(n.CoverUrl);
                    ((NetworkImageView) v.findViewById(R.id.avatar)).setImageUrl(n.AvatarUrl);
                    ((TextView) v.findViewById(R.id.name)).setText(n.Name);
                    ((TextView) v.findViewById(R.id.email)).setText(n.Email);
                }
                if (n.Text != null) {
                    ((TextView) v.findViewById(R.id.text)).setText(n.Text);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position is read at click time, so it reflects moves made after
                            // the row was bound.
                            onNavigationItemClick(nav, view, n.Text, holder.getAdapterPosition());
                        }
                    });
                }
            }
        });
    }
}
