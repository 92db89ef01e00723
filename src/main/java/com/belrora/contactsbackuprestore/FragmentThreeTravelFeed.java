/*
 * Lists four subscription packs and starts a subscribe, upgrade or downgrade flow through the
 * BillingProcessor library. onCreateView inflates the layout, creates and initializes the billing
 * processor, and looks up the list view. onBillingInitialized and onProductPurchased then call
 * initList, which reloads owned subscriptions, builds one model per pack with its local price and
 * ownership flag, and installs a new adapter. The inner adapter's click handler reads the
 * fragment's shared bp, ownedProducts, hasAnyProduct and mcontext to decide which billing call to
 * make. onActivityResult hands purchase-flow results back to the processor.
 */
package com.belrora.contactsbackuprestore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class FragmentThreeTravelFeed extends Fragment implements BillingProcessor.IBillingHandler {

	private RecyclerView recyclerView;
	private TravelAdapter travelAdapter;
	private ArrayList<TravelModel> travelModelArrayList;
	BillingProcessor bp;
	private ArrayList<String> ownedProducts = new ArrayList<>();
	private boolean hasAnyProduct = false;
	/**
	 * Index order matters: initList pairs each id by position with the images, heads and descs
	 * arrays. The digits in each id rank the packs when choosing upgrade or downgrade.
	 */
	String[] pack_id = new String[]{"backup250", "backup600", "backup1500", "backup9999"};
	/**
	 * Filled in pack_id order by initList, which reads each entry back by the same index.
	 */
	ArrayList<String> local_price = new ArrayList<>();
	private CircleImageView circleImageView;
	private androidx.appcompat.widget.SearchView searchView;
	private Context mcontext;
	public FragmentThreeTravelFeed(Context context) {
		mcontext = context;
	}

	/**
	 * With this constructor, mcontext is set only by onAttach.
	 */
	public FragmentThreeTravelFeed() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mcontext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_three_travel_feed, container, false);

		// This fragment is the billing handler, so the processor's callbacks below drive when the
		// list is built.
		bp = new BillingProcessor(mcontext, "YOUR_LICENSE_KEY", this);

		bp.initialize();
		recyclerView = rootView.findViewById(R.id.rv17);


		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The processor handles results from its own purchase flow; any other result goes to the
		// default fragment handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data))
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
		// Rebuilding after a purchase marks the bought pack as owned and updates hasAnyProduct for
		// later clicks.
		initList();


	}

	@Override
	public void onPurchaseHistoryRestored() {
		Log.d("BILLING", "Sahip olunan ürünler yükleniyor.");


	}

	@Override
	public void onBillingError(int errorCode, Throwable error) {

	}

	@Override
	public void onBillingInitialized() {
		initList();


	}


	/**
	 * Builds the pack list from the owned subscriptions and the store's price listings, then binds
	 * it to recyclerView. It needs recyclerView to be set in onCreateView first.
	 */
	private void initList() {
		ownedProducts.clear();


		// ownedProducts is filled only when loading from Google succeeds. Otherwise it stays
		// empty, every pack shows as unowned, and clicks take the plain subscribe path.
		if (bp.loadOwnedPurchasesFromGoogle()) {
			Log.d("BILLING", "SUBSLAR Yüklendi ");
			ownedProducts.addAll(bp.listOwnedSubscriptions());
		}
		// Reset before the scan below, so the flag reflects only this load.
		hasAnyProduct = false;

		//SubscriptionUpdates
		if (bp.isSubscriptionUpdateSupported()) {
			// The whole list and its adapter are built only when subscription updates are
			// supported.
			Log.d("BILLING", "onBillingInitialized: Yüklendi");
			for (String itemPack : pack_id) {

				SkuDetails sku = bp.getSubscriptionListingDetails(itemPack);

				// An empty string stands in for a missing price so the entries stay aligned by
				// index with pack_id.
				if (sku.priceText != null) {
					local_price.add(sku.priceText);
				} else {
					local_price.add("");
				}

			}
			int[] images = new int[]{R.drawable.pack1, R.drawable.pack2, R.drawable.pack3, R.drawable.pack4};

			String[] heads = new String[]{mcontext.getResources().getString(R.string.pack_1_head), mcontext.getResources().getString(R.string.pack_2_head),
					mcontext.getResources().getString(R.string.pack_3_head), mcontext.getResources().getString(R.string.pack_4_head)};

			String[] descs = new String[]{mcontext.getResources().getString(R.string.pack_1_desc), mcontext.getResources().getString(R.string.pack_2_desc),
					mcontext.getResources().getString(R.string.pack_3_desc), mcontext.getResources().getString(R.string.pack_4_desc)};

			travelModelArrayList = new ArrayList<>();

			// Row i combines index i of every array. For example, i = 1 gives pack2, the pack_2
			// head and description, and "backup600".
			for (int i = 0; i < images.length; i++) {
				TravelModel travelModel = new TravelModel();

				travelModel.setImage(images[i]);
				travelModel.setName(heads[i]);
				travelModel.setDesc(descs[i]);
				travelModel.setLocal_price(local_price.get(i));
				travelModel.setPack_id(pack_id[i]);
				// Ownership is an exact id match. Any match sets hasAnyProduct, which switches
				// clicks from subscribe to updateSubscription.
				if (ownedProducts.contains(pack_id[i])) {
					travelModel.setOwn(true);
					hasAnyProduct = true;
				} else {
					travelModel.setOwn(false);
				}
				travelModelArrayList.add(travelModel);

			}

			// Each call creates a new adapter that replaces the previous one.
			travelAdapter = new TravelAdapter(travelModelArrayList, getContext());
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

			recyclerView.setHasFixedSize(true);
			recyclerView.setAdapter(travelAdapter);

		}

	}


	/**
	 * Holds one pack row. The click handler reads own to block buying a pack twice, and reads
	 * pack_id to pick the billing target.
	 */
	class TravelModel {


		private int image;
		private String name;
		private String desc;
		private String pack_id;
		private String local_price;
		private boolean own;

		public TravelModel() {
		}

		public String getPack_id() {
			return pack_id;
		}

		public String getLocal_price() {
			return local_price;
		}

		public void setPack_id(String pack_id) {
			this.pack_id = pack_id;
		}

		public void setLocal_price(String local_price) {
			this.local_price = local_price;
		}


		public TravelModel(int image, String name, String desc, String pack, String local_price, boolean isOwn) {
			this.image = image;
			this.name = name;
			this.desc = desc;
			this.pack_id = pack;
			this.local_price = local_price;

			this.own = isOwn;

		}


		public int getImage() {
			return image;
		}

		public void setImage(int image) {
			this.image = image;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getDesc() {
			return desc;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}


		public boolean isOwn() {
			return own;
		}

		public void setOwn(boolean own) {
			this.own = own;
		}
	}

	/**
	 * A non-static inner class, so its click handler can reach the fragment's bp, ownedProducts,
	 * hasAnyProduct and mcontext directly.
	 */
	class TravelAdapter extends RecyclerView.Adapter<TravelAdapter.ViewHolder> {

		private ArrayList<TravelModel> travelModelArrayList;
		private Context context;

		public TravelAdapter(ArrayList<TravelModel> travelModelArrayList, Context context) {
			this.travelModelArrayList = travelModelArrayList;
			this.context = context;
		}


		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.content_travel_feed, viewGroup, false);
			return new ViewHolder(view);

		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, final int i) {
			final int image = travelModelArrayList.get(i).getImage();
			String name = travelModelArrayList.get(i).getName();
			String desc = travelModelArrayList.get(i).getDesc();


			viewHolder.setImageView(image);

			viewHolder.setHead(name);

			viewHolder.setDesc(desc);
			viewHolder.setPrice(travelModelArrayList.get(i).getLocal_price());

			// There are three cases: a pack already owned shows an error dialog; with no owned
			// pack it subscribes; otherwise it updates the existing subscription.
			viewHolder.cardView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					if (!travelModelArrayList.get(i).isOwn()) {
						if (!hasAnyProduct) {
							//// ÜRN SATIN ALMA
							bp.subscribe((Activity) mcontext, travelModelArrayList.get(i).getPack_id());
						} else {
							// SUBSCRİPTİON UPDATE HANGİSİ yANİ
							String oldId = ownedProducts.get(0);
							// oldId is the first owned subscription. The numeric ranks of the two
							// ids decide the update direction.
							String newId = travelModelArrayList.get(i).getPack_id();

							// For example, an owned "backup250" gives 250 and a chosen
							// "backup1500" gives 1500. Since 1500 > 250, the upgrade branch runs.
							int oldVIP = Integer.parseInt(stripNonDigits(oldId));
							int newVIP = Integer.parseInt(stripNonDigits(newId));

							//UPDATE eski yeni

							for (String packid : ownedProducts) {
								Log.d("Avcı", "onClick: " + packid);
							}
							if (newVIP > oldVIP) {


								Bundle extraParams = new Bundle();
								// An upgrade passes proration mode 2. All owned ids go as the
								// subscriptions being replaced.
								extraParams.putInt("prorationMode", 2);


								//Upgrade
								bp.updateSubscription((Activity) mcontext, ownedProducts, travelModelArrayList.get(i).getPack_id(), null, extraParams);
							} else {

								Bundle extraParams = new Bundle();
								// Any pack ranked lower than the first owned one takes this branch
								// with proration mode 4.
								extraParams.putInt("prorationMode", 4);


								//Downgrade
								bp.updateSubscription((Activity) mcontext, ownedProducts, travelModelArrayList.get(i).getPack_id(), null, extraParams);

							}


						}


					} else {
						(new ShowDialog()).show(context, getString(R.string.error), getString(R.string.youalreadyown), "error");
					}


				}
			});
		}

		/**
		 * Keeps only ASCII digits 0-9, in order; "backup600" becomes "600". An id with no digits
		 * yields an empty string, which Integer.parseInt rejects with NumberFormatException.
		 */
		public String stripNonDigits(
				final CharSequence input) {
			final StringBuilder sb = new StringBuilder(
					input.length());
			for (int i = 0; i < input.length(); i++) {
				final char c = input.charAt(i);
				if (c >= '0' && c <= '9') {
					sb.append(c);
				}



			}
			return sb.toString();
		}


		@Override
		public int getItemCount() {
			// Matches the model list handed in by initList.
			return travelModelArrayList.size();
		}


		/**
		 * Only the card view is looked up once, in the constructor. The other views are looked up
		 * again on every set call.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			private CardView cardView1;
			private ImageView imageView;
			private TextView desc, expireView, head;


			public ViewHolder(View itemView) {
				super(itemView);
				cardView1 = itemView.findViewById(R.id.cv11);


			}

			void setImageView(int img) {
				imageView = itemView.findViewById(R.id.travel_image);
				imageView.setImageResource(img);
			}

			void setExpire(String expireView) {
				this.expireView = itemView.findViewById(R.id.expire);
				this.expireView.setText(expireView);


			}

			void setHead(String head) {
				this.head = itemView.findViewById(R.id.travel_name);
				this.head.setText(head);


			}

			void setDesc(String desc) {
				this.desc = itemView.findViewById(R.id.travel_desc);
				this.desc.setText(desc);


			}

			/**
			 * Stores the price view in the desc field. After a bind, that field refers to the
			 * price view, while setDesc re-finds its own view each time.
			 */
			void setPrice(String fiyat) {
				this.desc = itemView.findViewById(R.id.price);
				this.desc.setText(fiyat);


			}

		}
	}

}
