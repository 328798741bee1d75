/*
 * Drives a trading form for one currency pair as the view side of a presenter contract: the
 * presenter pushes in the market, fund, depth lists, latest price, legal-currency conversion and
 * open orders, and user actions go back out as presenter calls. Buy and sell each keep their own
 * price, quantity, market amount and turnover text in fields, and updateTradeView copies the
 * values for the current side and mode into the shared inputs, then redraws the balance and seek
 * bar from the fund. The price watcher, quantity watcher and seek bar listener keep those fields
 * in step, and two flags stop the quantity field and seek bar from driving each other in a loop.
 * Lists and adapters are built in onCreate, views in onCreateView and listeners in onViewCreated,
 * and the presenter callbacks write to views, so they rely on onCreateView having run.
 */
package com.velvovan.app.main.transaction;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvovan.app.R;
import com.velvovan.app.base.BaseFragment;
import com.velvovan.app.base.OneApplication;
import com.velvovan.app.main.MainActivity;
import com.velvovan.app.main.bean.BuySellBean;
import com.velvovan.app.main.bean.MarketBean;
import com.velvovan.app.main.bean.MyFundBean;
import com.velvovan.app.main.bean.NewPriceCurrencyBean;
import com.velvovan.app.main.quptes.details.QuptesDetailsActivity;
import com.velvovan.app.mine.bean.FavSetBean;
import com.velvovan.app.mine.bean.OrderCurrentBean;
import com.velvovan.app.mine.order.OrderActivity;
import com.velvovan.app.mine.order.current.OnRevokeListener;
import com.velvovan.app.mine.order.current.OrderCurrentAdapter;
import com.velvovan.app.user.login.LoginActivity;
import com.velvovan.app.utils.AppUtils;
import com.velvovan.app.utils.PreferenceHelper;
import com.velvovan.app.widget.BubbleSeekBar;
import com.velvovan.app.widget.Callback;

import java.util.ArrayList;
import java.util.List;

public class TransactionFragment extends BaseFragment implements TransactionContract.View, OnRevokeListener {

    private ImageView lessImage;
    /**
     * Starts as an empty MarketBean from onCreate; throughout the fragment, an empty currency
     * relation means no market has been loaded yet.
     */
    private MarketBean market;
    /**
     * Read in onResume from the stored favSet mark and passed to every fund, socket and conversion
     * call; it stays null while nothing is stored.
     */
    private String legalCurrency;
    /**
     * Shared with OrderCurrentAdapter, so it is only cleared and refilled, never replaced.
     */
    private ArrayList<OrderCurrentBean.OrderCurrentList> currentOrders;
    /**
     * Both depth lists are handed to their adapters in onCreate, and updates change them in place
     * so the adapters keep seeing the same objects.
     */
    private List<BuySellBean> buyDepth;
    private List<BuySellBean> sellDepth;

    private OrderBookAdapter buyDepthAdapter;
    private OrderBookAdapter sellDepthAdapter;
    private OrderCurrentAdapter currentOrderAdapter;
    /**
     * Null until showMyFund, and reset to null on a pair change or when logged out; while it is
     * null, most input caps and seek bar conversions are skipped.
     */
    private MyFundBean fund;
    /**
     * Per-side values are kept as text so they can be written straight back into the inputs when
     * the side or price type changes.
     */
    private String buyPrice;
    /**
     * Largest limit-buy quantity at the current price, from calcQuantity; it is empty when the
     * price is zero.
     */
    private String buyableQuantity;
    private String sellPrice;
    /**
     * Holds the whole label text built by updateTurnover, not just the number.
     */
    private String buyTurnover;
    private String sellTurnover;
    /**
     * Login state taken in onResume; updateTradeView uses this value, while the focus listeners
     * and favourite click ask the application directly.
     */
    private boolean loggedIn;
    /**
     * True while the seek bar listener writes the quantity field, so the quantity watcher does not
     * turn the rounded value back into progress.
     */
    private boolean updatingSeekBar;
    /**
     * True while the quantity watcher sets progress, so the seek bar listener ignores the change
     * this causes.
     */
    private boolean updatingInput;
    private String[] priceTypeLabels;
    private PriceTypePopupAdapter priceTypeAdapter;
    private ListPopupWindow priceTypePopup;
    private TransactionContract.Presenter presenter;
    private MainActivity mainActivity;
    private CheckBox favCheckBox;
    private TextView titleText;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private TextView priceTypeText;
    private EditText priceInput;
    private EditText quantityInput;
    private TextView legalText;
    private TextView unitText;
    private TextView balanceText;
    private BubbleSeekBar quantitySeekBar;
    private TextView seekBarQuantityText;
    private TextView seekBarUnitText;
    private TextView turnoverText;
    private Button submitButton;
    private RecyclerView sellRecycler;
    private RecyclerView buyRecycler;
    private TextView latestPriceText;
    private TextView latestLegalText;
    private TextView allRecordsText;
    private TextView noDataText;
    private RecyclerView currentRecycler;
    private ImageView addButton;
    /**
     * isBuy picks the side and isLimit the price type; together they decide which of the four
     * stored amounts below the quantity field reads and writes.
     */
    private boolean isBuy = true;
    private boolean isLimit = true;
    /**
     * Limit quantities and market amounts all start at "0"; a market buy amount is in main
     * currency and a market sell amount in trade currency, matching the units that updateTradeView
     * shows.
     */
    private String buyQuantity = "0";
    private String sellQuantity = "0";
    private String sellMarketAmount = "0";
    private String buyMarketAmount = "0";
    /**
     * Each flag allows one default price taken from the opposite book after a reset, and the first
     * depth batch for that book clears it.
     */
    private boolean buyPriceFirstLoad = true;
    private boolean sellPriceFirstLoad = true;
    /**
     * Text form of the current pair's relation id, "0" until a pair is chosen; onCurrencyChanged
     * compares against it to tell a new pair from the same one.
     */
    private String relationId = "0";
    // seek bar progress that stands for the full available amount
    private final double precisionScale = 1e7;

    /**
     * Returns how much trade currency the usable main-currency fund buys at the given price. It
     * formats with two more decimals than the trade precision and then cuts the last two
     * characters, so any rounding in those places is dropped: with fund 100, price 3 and precision
     * 4, a formatted "33.333333" becomes "33.3333". A zero price, or a result of one or two
     * characters, gives an empty string, which the callers treat as nothing buyable.
     */
    private String calcQuantity(double price) {
        if (price == 0.0) {
            return "";
        }

        String quantity = AppUtils.formatDecimal(fund.getCurrencyFundUsable() / price, market.getTradeCurrencyUnitPrecision() + 2);
        AppUtils.logError("TransactionFragment", "getQuantity -> " + quantity);

        return quantity.length() > 1 ? quantity.substring(0, quantity.length() - 2) : "";

    }

    /**
     * Turnover is price × quantity for the current side, in main currency at its precision; price
     * "2.5" and quantity "4" give 10. When either value is empty, only the stored zero label
     * changes, and the view shows it the next time updateTradeView writes the stored text.
     */
    private void updateTurnover() {
        if (isBuy) {
            if (TextUtils.isEmpty(buyPrice) || TextUtils.isEmpty(buyQuantity)) {
                buyTurnover = getString(R.string.quptes_turnover) + " 0" + " " + market.getMainCurrency();
            } else {
                buyTurnover = getString(R.string.quptes_turnover) + " "
                        + AppUtils.formatDecimal(Double.valueOf(buyPrice) * Double.valueOf(buyQuantity), market.getMainCurrencyDecimalPrecision())
                        + " " + market.getMainCurrency();
                turnoverText.setText(buyTurnover);
            }
        } else {
            if (TextUtils.isEmpty(sellPrice) || TextUtils.isEmpty(sellQuantity)) {
                sellTurnover = getString(R.string.quptes_turnover) + " 0" + " " + market.getMainCurrency();
            } else {
                sellTurnover = getString(R.string.quptes_turnover) + " "
                        + AppUtils.formatDecimal(Double.valueOf(sellPrice) * Double.valueOf(sellQuantity), market.getMainCurrencyDecimalPrecision())
                        + " " + market.getMainCurrency();
                turnoverText.setText(sellTurnover);
            }
        }
    }

    public static TransactionFragment newInstance() {

        return new TransactionFragment();
    }

    /**
     * Fills the title, favourite star and unit labels from the market, then redraws the whole form
     * for the current side and mode.
     */
    private void refreshMarketInfo() {
        titleText.setText(market.getCurrencyRelation());
        favCheckBox.setChecked(market.getFlagFav() == 1);
        unitText.setText(market.getTradeCurrency());
        seekBarUnitText.setText(market.getTradeCurrency());

        updateTradeView();
    }

    /**
     * Colours the button and seek bar green for buy and red for sell, and labels the button with
     * the side and the trade currency; updateTradeView and onResume may then replace the label
     * with the login text.
     */
    private void updateSubmitButton() {
        if (isBuy) {
            submitButton.setText(getString(R.string.buy) + " " + market.getTradeCurrency());
            submitButton.setBackground(getResources().getDrawable(R.drawable.a_bg_click_green));
            quantitySeekBar.setThumbColor(getResources().getColor(R.color.colorGreen));
            quantitySeekBar.setSecondTrackColor(getResources().getColor(R.color.colorGreen));
        } else {
            submitButton.setText(getString(R.string.sell) + " " + market.getTradeCurrency());
            quantitySeekBar.setThumbColor(getResources().getColor(R.color.colorRed));
            quantitySeekBar.setSecondTrackColor(getResources().getColor(R.color.colorRed));
            submitButton.setBackground(getResources().getDrawable(R.drawable.a_bg_click_red));
        }
    }

    /**
     * On the buy side, the figure shown above the seek bar is the buyable quantity for a limit
     * order, and the usable main-currency fund for a market order. On the sell side it is the
     * tradable amount. While no fund is known, neither figure shows.
     */
    private void updateBalanceText() {
        if (fund == null) {
            balanceText.setText("");
            seekBarQuantityText.setText("");
            return;
        }

        if (isBuy) {
            balanceText.setText(getString(R.string.available) + " " + AppUtils.formatDouble(fund.getCurrencyFundUsable()) + " " + market.getMainCurrency());

            // Recomputes buyableQuantity from the price now in the field; with an empty price,
            // both it and the shown figure keep their old values.
            if (isLimit) {
                if (!TextUtils.isEmpty(priceInput.getText().toString())) {
                    buyableQuantity = calcQuantity(Double.valueOf(priceInput.getText().toString()));

                    seekBarQuantityText.setText(AppUtils.formatDecimalString(buyableQuantity, market.getTradeCurrencyUnitPrecision()));
                }
            } else {
                seekBarQuantityText.setText(AppUtils.formatDecimal(fund.getCurrencyFundUsable(), market.getMainCurrencyDecimalPrecision()));
            }
        } else {
            seekBarQuantityText.setText(AppUtils.formatDouble(fund.getCurrencyFundTrade()));
            balanceText.setText(getString(R.string.available) + " " + AppUtils.formatDouble(fund.getCurrencyFundTrade()) + " " + market.getTradeCurrency());
        }
    }

    /**
     * Sets progress to the entered amount as a share of its maximum, scaled by precisionScale: a
     * limit buy of "2" with "8" buyable gives 0.25 × 1e7 = 2,500,000. Limit buys divide by
     * buyableQuantity, market buys by the usable fund, and sells by the tradable fund.
     */
    private void updateSeekBarProgress() {
        if (isBuy) {
            if (isLimit) {
                AppUtils.logError("TransactionFragment", "buyableQuantity -> " + buyableQuantity);
                AppUtils.logError("TransactionFragment", "buyQuantity -> " + buyQuantity);
                // With nothing buyable or no quantity, the bar rests at zero.
                if (TextUtils.isEmpty(buyableQuantity) || TextUtils.isEmpty(buyQuantity)) {
                    quantitySeekBar.setProgress(0);
                } else {
                    quantitySeekBar.setProgress((int) (Double.valueOf(buyQuantity) / Double.valueOf(buyableQuantity) * precisionScale));
                }
            } else {
                // A market buy with no fund leaves the bar where it is, whereas the sell side
                // resets it to zero.
                if (fund == null) return;
                quantitySeekBar.setProgress((int) (Double.valueOf(buyMarketAmount) / fund.getCurrencyFundUsable() * precisionScale));
            }
        } else {
            if (fund == null) {
                quantitySeekBar.setProgress(0);
            } else if (isLimit) {
                quantitySeekBar.setProgress((int) (Double.valueOf(sellQuantity) / fund.getCurrencyFundTrade() * precisionScale));
            } else {
                quantitySeekBar.setProgress((int) (Double.valueOf(sellMarketAmount) / fund.getCurrencyFundTrade() * precisionScale));
            }
        }
    }

    /**
     * Writes the stored values for the current side and mode into the shared inputs. Setting that
     * text fires the input watchers, which store the text again and recompute turnover and
     * balance, so the stored values must already be right for the side before this runs.
     */
    private void updateTradeView() {
        updateSubmitButton();

        // While logged out, the form shows only placeholders and the login label, and the balance
        // and seek bar are left untouched.
        if (!loggedIn) {
            submitButton.setText(getString(R.string.login));
            priceInput.setEnabled(isLimit);
            if (isLimit) {
                // The price watcher returns early on exactly "0", so this placeholder is neither
                // stored nor converted.
                priceInput.setText("0");
            } else {
                if (isBuy) {
                    priceInput.setText(getString(R.string.buy_best_price));
                } else {
                    priceInput.setText(getString(R.string.sell_best_price));
                }
            }
            return;
        }

        (isBuy ? buyRadio : sellRadio).setChecked(true);
        // The price field and step buttons work only for limit orders, because a market order has
        // no price of its own.
        priceInput.setEnabled(isLimit);
        addButton.setEnabled(isLimit);
        lessImage.setEnabled(isLimit);

        if (isLimit) {
            legalText.setVisibility(View.VISIBLE);
            turnoverText.setVisibility(View.VISIBLE);
            unitText.setText(market.getTradeCurrency());
            seekBarUnitText.setText(market.getTradeCurrency());
            if (isBuy) {
                priceInput.setText(buyPrice);
                turnoverText.setText(buyTurnover);
                quantityInput.setText(buyQuantity);
            } else {
                priceInput.setText(sellPrice);
                turnoverText.setText(sellTurnover);
                quantityInput.setText(sellQuantity);
            }
        } else {
            // Market mode puts the best-price label in the price field, which the price watcher
            // ignores because isLimit is false; a market buy is entered as main currency to spend,
            // and a market sell as trade currency to sell.
            turnoverText.setVisibility(View.INVISIBLE);
            legalText.setVisibility(View.INVISIBLE);
            if (isBuy) {
                quantityInput.setText(buyMarketAmount);
                priceInput.setText(getString(R.string.buy_best_price));
                seekBarUnitText.setText(market.getMainCurrency());
                unitText.setText(market.getMainCurrency());
            } else {
                quantityInput.setText(sellMarketAmount);
                priceInput.setText(getString(R.string.sell_best_price));
                seekBarUnitText.setText(market.getTradeCurrency());
                unitText.setText(market.getTradeCurrency());
            }
        }

        // The balance is redrawn before the progress because limit-buy progress divides by the
        // buyableQuantity that updateBalanceText recomputes.
        updateBalanceText();
        updateSeekBarProgress();
    }

    @Override
    public void onOrderPlaced() {
        // Reloading the fund redraws the balances and input caps from fresh figures after an
        // order.
        showMessage(getString(R.string.add_orders_success));
        presenter.loadMyFund(market.getMainCurrency(), market.getTradeCurrency(), legalCurrency);
    }

    @Override
    public void onOrderRevoked(int position) {
        // position comes from the revoke callback and must still index currentOrders; the row is
        // dropped here and the fund is reloaded.
        currentOrders.remove(position);
        currentOrderAdapter.notifyDataSetChanged();
        presenter.loadMyFund(market.getMainCurrency(), market.getTradeCurrency(), legalCurrency);
    }

    /**
     * A new market reconnects the socket and asks for its fund; the title, star and form are
     * redrawn at once, and the balance when the fund arrives.
     */
    @Override
    public void showMarket(MarketBean market) {
        this.market = market;
        relationId = String.valueOf(this.market.getCurrencyRelationId());

        presenter.connectSocket(this.market, relationId, legalCurrency);
        presenter.loadMyFund(this.market.getMainCurrency(), this.market.getTradeCurrency(), legalCurrency);

        refreshMarketInfo();
    }

    @Override
    public void showMyFund(MyFundBean fund) {
        // Only the balance text is redrawn; the seek bar position is not recomputed here.
        this.fund = fund;

        updateBalanceText();
    }

    @Override
    public void showNewPrice(NewPriceCurrencyBean data) {
        // Shows the latest trade price with its legal-currency equivalent.
        latestPriceText.setText(data.getPrice());
        latestLegalText.setText("≈ " + data.getLegalQuantity() + " " + legalCurrency);
    }

    @Override
    public void setPresenter(TransactionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(String error) {
        showMessage(error);
    }

    @Override
    public void onRevoke(String orderId, int position) {
        presenter.undoOrder(orderId, position);
    }

    @Override
    public void showConversion(String result) {
        // Shows the legal-currency value of the price field, answering the convertCurrency request
        // made by the price watcher.
        legalText.setText("≈ " + result + " " + legalCurrency);
    }

    /**
     * Only the pair on screen is affected; the star flips and its new state is copied into
     * flagFav, which the details screen extra and refreshMarketInfo later read.
     */
    public void onFavChanged(int relationId) {
        AppUtils.logError("TransactionFragment", "relationId -> " + relationId);

        if (market != null && relationId == market.getCurrencyRelationId()) {
            favCheckBox.setChecked(!favCheckBox.isChecked());
            market.setFlagFav(favCheckBox.isChecked() ? 1 : 0);
        }
    }

    @Override
    public void showBuyOrders(List<BuySellBean> buyDepths) {
        // Cleared and refilled in place because buyDepthAdapter holds this same list.
        this.buyDepth.clear();
        this.buyDepth.addAll(buyDepths);

        buyDepthAdapter.notifyDataSetChanged();

        // On the first batch after a reset, an empty or "0" sell price takes the first buy entry;
        // it goes into the field only when the sell limit form is showing, and otherwise waits in
        // sellPrice for updateTradeView.
        if (sellPriceFirstLoad) {
            if ((TextUtils.isEmpty(sellPrice) || "0".equals(sellPrice)) && buyDepth.size() > 0) {
                sellPrice = buyDepth.get(0).getPrice();
                if (!isBuy && isLimit) {
                    priceInput.setText(sellPrice);
                }
            }
        }

        // The flag is cleared even when the batch was empty, so only the first batch can supply
        // the default.
        sellPriceFirstLoad = false;
    }

    @Override
    public void showCurrentOrders(ArrayList<OrderCurrentBean.OrderCurrentList> result) {
        currentOrders.clear();
        currentOrders.addAll(result);
        currentOrderAdapter.notifyDataSetChanged();

        // The empty-state text shows exactly when no orders are listed.
        noDataText.setVisibility(currentOrders.size() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSellOrders(List<BuySellBean> sellDepths) {
        this.sellDepth.clear();
        this.sellDepth.addAll(sellDepths);

        sellDepthAdapter.notifyDataSetChanged();
        // The buy default is the last sell entry, which the sell adapter labels as level 1 when
        // five entries are present.
        if (buyPriceFirstLoad) {
            if ((TextUtils.isEmpty(buyPrice) || "0".equals(buyPrice)) && sellDepth.size() > 0) {
                buyPrice = sellDepth.get(sellDepth.size() - 1).getPrice();
                if (isBuy && isLimit) {
                    priceInput.setText(buyPrice);
                }
            }
        }

        buyPriceFirstLoad = false;
    }

    /**
     * tradeType "1" selects buy and any other non-empty value selects sell. An empty value keeps
     * the current side. When the relation is unchanged, the form is redrawn for that side from
     * its stored values. Otherwise every per-side value and the depth lists are reset, and
     * the market is loaded again.
     */
    public void onCurrencyChanged(String relationId, String tradeType) {
        AppUtils.logError("TransactionFragment", "mRelationId -> " + relationId);

        // An empty tradeType leaves isBuy as it was.
        if (!TextUtils.isEmpty(tradeType)) {
            isBuy = "1".equals(tradeType);
        }

        // For the same pair only the side can have changed, so the form is redrawn from the stored
        // values without a reload.
        if (this.relationId.equals(relationId)) {
            (isBuy ? buyRadio : sellRadio).setChecked(true);
            updateTradeView();
            return;
        }

        this.relationId = relationId;
        // With the fund cleared, the input caps stay off until the new pair's fund arrives.
        fund = null;
        buyPrice = "0";
        buyQuantity = "0";
        buyableQuantity = "0";
        sellPrice = "0";
        sellQuantity = "0";
        sellMarketAmount = "0";
        buyMarketAmount = "0";
        // Turnovers are reset to a bare "0" without the label until updateTurnover rebuilds them.
        buyTurnover = "0";
        sellTurnover = "0";
        // Turns the one-time default prices back on for the new pair's first depth batches.
        buyPriceFirstLoad = true;
        sellPriceFirstLoad = true;
        // The null checks cover calls made before onCreate has built the lists.
        if (buyDepth != null) {
            buyDepth.clear();
            buyDepthAdapter.notifyDataSetChanged();
        }
        if (sellDepth != null) {
            sellDepth.clear();
            sellDepthAdapter.notifyDataSetChanged();
        }

        presenter.loadMarket(this.relationId);
    }

    @Override
    public boolean isViewAdded() {
        return isAdded();
    }

    /**
     * stopUpdates drops the socket, refreshMarket reconnects it for the pair on screen, and
     * refreshCurrency reloads the market by relation id.
     */
    public void stopUpdates() {
        presenter.disconnectSocket();
    }

    public void refreshMarket() {
        presenter.connectSocket(market, relationId, legalCurrency);
    }

    public void refreshCurrency() {
        presenter.loadMarket(relationId);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
        // The price-type label opens the one-entry popup that switches between limit and market.
        case R.id.tv_limitm:
            priceTypePopup.show();
            return;
        case R.id.iv_less:
            // Steps the price down with AppUtils.floorDecimal and keeps the cursor at the end; the
            // price watcher then applies its usual checks to the new text.
            priceInput.setText(AppUtils.floorDecimal(priceInput.getText().toString()));
            priceInput.setSelection(priceInput.getText().length());
            return;
        case R.id.iv_add:
            // A step up is refused when the result is empty, when no fund is known, or on the buy
            // side when the new price times the stored quantity would exceed the usable fund: with
            // 100 usable and quantity 10, stepping to 10.5 would cost 105, so the step is ignored.
            String price = AppUtils.ceilDecimal(priceInput.getText().toString());
            if (TextUtils.isEmpty(price)) {
                return;
            }
            if (fund == null) {
                return;
            }
            if (isBuy) {
                if (Double.valueOf(price) * Double.valueOf(buyQuantity) > fund.getCurrencyFundUsable()) {
                    return;
                }
            }
            priceInput.setText(AppUtils.ceilDecimal(priceInput.getText().toString()));
            priceInput.setSelection(priceInput.getText().length());
            return;
        case R.id.rbtn_buy:
        case R.id.rbtn_sell:
            // Both radios share this branch, and the buy radio's checked state decides the side;
            // open orders reload only once the market has a relation.
            isBuy = buyRadio.isChecked();
            updateTradeView();
            if (!TextUtils.isEmpty(market.getCurrencyRelation())) {
                presenter.loadOpenOrders(market);
            }
            return;
        case R.id.btn_trust:
            if (loggedIn) {
                // Validation runs first. The dialog receives the field texts to display, and its
                // callback reads the fields again when it is called to place the order.
                if (presenter.validateOrder(market, priceInput.getText().toString(), quantityInput.getText().toString(), isBuy, isLimit)) {
                    new TransactionDialog().show(getActivity(), new Callback() {
                        @Override
                        public void call() {
                            presenter.placeOrder(String.valueOf(market.getCurrencyRelationId()), priceInput.getText().toString(), quantityInput.getText().toString(), isBuy, isLimit);
                        }
                    }, market, priceInput.getText().toString(), quantityInput.getText().toString(), isBuy, isLimit);
                }
            } else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }
            return;
        case R.id.ibtn_right:
            // The details screen receives the pair title, the relation id and the favourite flag
            // as extras.
            intent = new Intent(getContext(), QuptesDetailsActivity.class);
            intent.putExtra("title", market.getCurrencyRelation());
            intent.putExtra("relationId", market.getCurrencyRelationId());
            intent.putExtra("isOptional", market.getFlagFav() == 1);
            startActivity(intent);
            return;
        case R.id.tv_all_records:
            intent = new Intent(getContext(), OrderActivity.class);
            startActivity(intent);
            return;
        case R.id.ibtn_left:
            mainActivity.openDrawer();
            return;
        case R.id.cb_optional:
            // When logged in, the toggle goes to the presenter; when logged out, the click's own
            // toggle is undone so the star stays as it was.
            if (OneApplication.getInstance().isLoggedIn()) {
                presenter.addFavorite(market.getCurrencyRelationId());
            } else {
                favCheckBox.setChecked(!favCheckBox.isChecked());
            }
            return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to MainActivity here, so any other host throws at creation.
        mainActivity = (MainActivity) getActivity();
        // An empty placeholder, so onResume loads by relationId and the seek bar listener stays
        // idle until a real market arrives.
        market = new MarketBean();

        currentOrders = new ArrayList<>();
        // Lists and adapters are built here rather than in onCreateView, so they outlive view
        // recreation and keep the same list objects.
        currentOrderAdapter = new OrderCurrentAdapter(getActivity(), null, this, currentOrders);

        buyDepth = new ArrayList<>();
        sellDepth = new ArrayList<>();
        // Buy rows draw their prices green and sell rows red; the boolean also sets the direction
        // of the level numbers.
        buyDepthAdapter = new OrderBookAdapter(getResources().getColor(R.color.colorGreen), true, buyDepth);
        sellDepthAdapter = new OrderBookAdapter(getResources().getColor(R.color.colorRed), false, sellDepth);

        priceTypeLabels = getResources().getStringArray(R.array.transac_prices);
        priceTypeAdapter = new PriceTypePopupAdapter();
        // The popup is anchored in onCreateView, once the price-type label exists.
        priceTypePopup = new ListPopupWindow(getContext());
        priceTypePopup.setAdapter(priceTypeAdapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment_transaction, container, false);

        favCheckBox = view.findViewById(R.id.cb_optional);
        titleText = view.findViewById(R.id.tv_title);
        buyRadio = view.findViewById(R.id.rbtn_buy);
        sellRadio = view.findViewById(R.id.rbtn_sell);
        priceTypeText = view.findViewById(R.id.tv_limitm);
        legalText = view.findViewById(R.id.tv_legal);
        priceInput = view.findViewById(R.id.et_price);
        quantityInput = view.findViewById(R.id.et_quantity);
        unitText = view.findViewById(R.id.tv_unit);
        balanceText = view.findViewById(R.id.tv_balance);
        quantitySeekBar = view.findViewById(R.id.bsb_quantity);
        seekBarQuantityText = view.findViewById(R.id.tv_bsb_quantity);
        seekBarUnitText = view.findViewById(R.id.tv_bsb_unit);
        turnoverText = view.findViewById(R.id.tv_turnover);
        submitButton = view.findViewById(R.id.btn_trust);
        sellRecycler = view.findViewById(R.id.rlv_sell);
        buyRecycler = view.findViewById(R.id.rlv_buy);
        latestPriceText = view.findViewById(R.id.tv_latest_price);
        latestLegalText = view.findViewById(R.id.tv_latest_less);
        allRecordsText = view.findViewById(R.id.tv_all_records);
        noDataText = view.findViewById(R.id.tv_no_data);
        currentRecycler = view.findViewById(R.id.rlv_current);
        addButton = view.findViewById(R.id.iv_add);
        lessImage = view.findViewById(R.id.iv_less);

        view.findViewById(R.id.ibtn_left).setOnClickListener(this);
        view.findViewById(R.id.ibtn_right).setOnClickListener(this);
        lessImage.setOnClickListener(this);
        addButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        allRecordsText.setOnClickListener(this);
        buyRadio.setOnClickListener(this);
        sellRadio.setOnClickListener(this);
        favCheckBox.setOnClickListener(this);
        priceTypeText.setOnClickListener(this);
        priceInput.setOnClickListener(this);
        quantityInput.setOnClickListener(this);

        // Sell is checked first and buy only when isBuy holds, so sell stays checked whenever
        // isBuy is false.
        sellRadio.setChecked(true);
        buyRadio.setChecked(isBuy);
        currentRecycler.setAdapter(currentOrderAdapter);
        buyRecycler.setAdapter(buyDepthAdapter);
        sellRecycler.setAdapter(sellDepthAdapter);

        currentRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        buyRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        sellRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Blocking descendant focus keeps list rows from taking focus.
        currentRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        buyRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        sellRecycler.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        currentRecycler.setNestedScrollingEnabled(false);
        buyRecycler.setNestedScrollingEnabled(false);
        sellRecycler.setNestedScrollingEnabled(false);

        priceTypePopup.setAnchorView(priceTypeText);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The socket is dropped whenever the fragment pauses; onResume reconnects it.
        presenter.disconnectSocket();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logError("TransactionFragment", "MainType" + mainActivity.getSelectedTab());
        // Nothing is refreshed unless the host's selected tab is 3.
        if (mainActivity.getSelectedTab() != 3) {
            return;
        }

        // Focus goes to the title so that neither input takes it on resume; an input that gains
        // focus while logged out opens the login screen.
        titleText.requestFocus();
        loggedIn = OneApplication.getInstance().isLoggedIn();
        FavSetBean favSet = PreferenceHelper.getInstance(OneApplication.getInstance().getApplicationContext())
                .getObject("favSet", FavSetBean.class);

        if (favSet != null) {
            // The stored favourite setting supplies the legal currency; without one, the previous
            // value stays.
            legalCurrency = favSet.getMark();
        }

        // With no market yet, the market is loaded by relationId ("0" at first); otherwise the
        // socket is reconnected for the pair on screen.
        if (TextUtils.isEmpty(market.getCurrencyRelation())) {
            presenter.loadMarket(relationId);
        } else {
            presenter.connectSocket(market, relationId, legalCurrency);
        }

        updateSubmitButton();
        // When logged in, the fund is fetched and later redraws the balance; when logged out, the
        // fund and star are cleared, the login label is shown, and open orders still load.
        if (loggedIn) {
            allRecordsText.setVisibility(View.VISIBLE);
            presenter.loadMyFund(market.getMainCurrency(), market.getTradeCurrency(), legalCurrency);
        } else {
            allRecordsText.setVisibility(View.GONE);
            submitButton.setText(getString(R.string.login));
            favCheckBox.setChecked(false);
            (isBuy ? buyRadio : sellRadio).setChecked(true);
            fund = null;
            updateBalanceText();
            presenter.loadOpenOrders(market);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        priceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only limit orders have a typed price; in market mode the field holds a label and
                // everything below is skipped.
                if (isLimit) {
                    // A bare "0" is left as it is, and is neither stored nor converted.
                    if ("0".equals(s.toString())) {
                        return;
                    }
                    // A lone point becomes "0.", which fires this watcher again for the new text.
                    if (".".equals(s.toString())) {
                        priceInput.setText("0.");
                        priceInput.setSelection(priceInput.getText().length());
                    } else if (!(fund == null) && !TextUtils.isEmpty(s)) {
                        String[] split = s.toString().split("\\.");

                        if (isBuy) {
                            AppUtils.logError("TransactionFragment", "s --> " + s);
                            // With no usable main currency, no buy price other than "0" is
                            // allowed.
                            if (fund.getCurrencyFundUsable() == 0) {
                                priceInput.setText("0");
                                priceInput.setSelection(priceInput.getText().length());
                                return;
                            }
                            // More decimals than the main-currency precision drop the last
                            // character: with precision 2, "1.234" becomes "1.23".
                            if (split.length > 1) {
                                if (split[1].length() > market.getMainCurrencyDecimalPrecision()) {
                                    priceInput.setText(s.toString().substring(0, s.length() - 1));
                                    priceInput.setSelection(priceInput.getText().length());
                                }
                            }

                            double quantity = 0.0D;
                            if (!TextUtils.isEmpty(buyQuantity)) {
                                quantity = Double.valueOf(buyQuantity);
                            }

                            // A price whose cost at the stored quantity exceeds the usable fund
                            // loses its last character: with 100 usable and quantity 10, typing
                            // "10.5" leaves "10.", since 10 × 10 is not above 100.
                            if (Double.valueOf(s.toString()) * quantity > fund.getCurrencyFundUsable()) {
                                priceInput.setText(s.toString().substring(0, s.length() - 1));
                                priceInput.setSelection(priceInput.getText().length());
                            }

                        } else if (split.length > 1) {
                            if (split[1].length() > market.getMainCurrencyDecimalPrecision()) {
                                priceInput.setText(s.toString().substring(0, s.length() - 1));
                                priceInput.setSelection(priceInput.getText().length());
                            }
                        }
                    }

                    // The stored price is read from the field, not from s, so it picks up any
                    // trimming done above; on the buy side the balance is redrawn first, which
                    // recomputes buyableQuantity from the new price.
                    if (isBuy) {
                        updateBalanceText();
                        buyPrice = priceInput.getText().toString();
                    } else {
                        sellPrice = priceInput.getText().toString();
                    }
                    // Conversion to the legal currency is requested for any non-empty price except
                    // a lone point; the answer arrives in showConversion.
                    if (!TextUtils.isEmpty(s) && !".".equals(s.toString())) {
                        presenter.convertCurrency(String.valueOf(market.getCurrencyId()), legalCurrency, priceInput.getText().toString());
                    }
                    updateTurnover();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Quantity rules apply in both price modes, each against its own maximum, and only
                // once a fund is known.
                if (".".equals(s.toString())) {
                    quantityInput.setText("0.");
                    quantityInput.setSelection(quantityInput.getText().length());
                } else if (!(fund == null) && !TextUtils.isEmpty(s)) {
                    String[] split = s.toString().split("\\.");
                    if (isBuy) {
                        // A limit buy is held to the trade-currency precision and capped at
                        // buyableQuantity.
                        if (isLimit) {
                            if (split.length > 1) {
                                if (split[1].length() > market.getTradeCurrencyUnitPrecision()) {
                                    quantityInput.setText(s.toString().substring(0, s.length() - 1));
                                    quantityInput.setSelection(quantityInput.getText().length());
                                }
                            }
                            if (!TextUtils.isEmpty(buyableQuantity)) {
                                if (Double.valueOf(s.toString()) > Double.valueOf(buyableQuantity)) {
                                    quantityInput.setText(s.toString().substring(0, s.length() - 1));
                                    quantityInput.setSelection(quantityInput.getText().length());
                                }
                            }
                        } else {
                            // A market buy is an amount of main currency, held to that precision
                            // and capped at the usable fund.
                            if (split.length > 1) {
                                if (split[1].length() > market.getMainCurrencyDecimalPrecision()) {
                                    quantityInput.setText(s.toString().substring(0, s.length() - 1));
                                    quantityInput.setSelection(quantityInput.getText().length());
                                }
                            }
                            if (fund != null) {
                                if (Double.valueOf(s.toString()) > fund.getCurrencyFundUsable()) {
                                    quantityInput.setText(s.toString().substring(0, s.length() - 1));
                                    quantityInput.setSelection(quantityInput.getText().length());
                                }
                            }
                        }
                    } else if (split.length > 1 && split[1].length() > market.getTradeCurrencyUnitPrecision() || Double.valueOf(s.toString()) > fund.getCurrencyFundTrade()) {
                        // For a sell in either mode, too many trade-currency decimals or more than
                        // the tradable fund drops the last character; && binds before ||, so
                        // either condition is enough.
                        quantityInput.setText(s.toString().substring(0, s.length() - 1));
                        quantityInput.setSelection(quantityInput.getText().length());
                    }
                }

                String quantity;
                // An emptied field is stored as "0", so the stored amounts are not empty after an
                // edit.
                if (TextUtils.isEmpty(quantityInput.getText().toString())) {
                    quantity = "0";
                } else {
                    quantity = quantityInput.getText().toString();
                }
                // The value goes to whichever of the four stored amounts belongs to the current
                // side and mode.
                if (isBuy) {
                    if (isLimit) {
                        buyQuantity = quantity;
                    } else {
                        buyMarketAmount = quantity;
                    }
                } else if (isLimit) {
                    sellQuantity = quantity;
                } else {
                    sellMarketAmount = quantity;
                }
                updateTurnover();
                // updatingInput marks the progress change as coming from the field, and no
                // progress is set when the seek bar itself caused this edit.
                updatingInput = true;
                if (!updatingSeekBar) {
                    updateSeekBarProgress();
                }
                updatingInput = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        quantitySeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Skips changes caused by the quantity watcher, and does nothing before a market
                // is loaded.
                if (!updatingInput) {
                    if (TextUtils.isEmpty(market.getCurrencyRelation())) {
                        return;
                    }

                    // Progress is turned back into an amount: with buyable "8" and progress
                    // 2,500,000, 2,500,000 / 1e7 × 8 = 2 becomes the limit buy quantity. Setting
                    // the field fires the quantity watcher, which sees updatingSeekBar and leaves
                    // the progress alone.
                    updatingSeekBar = true;
                    if (isBuy) {
                        if (isLimit) {
                            if (!TextUtils.isEmpty(buyableQuantity)) {
                                buyQuantity = AppUtils.formatDecimal(progress / precisionScale * Double.valueOf(buyableQuantity), market.getTradeCurrencyUnitPrecision());
                                quantityInput.setText(buyQuantity);
                            }
                        } else {
                            // A market buy scales the usable fund at main-currency precision, and
                            // sells scale the tradable fund at trade precision in both modes.
                            if (fund != null) {
                                buyMarketAmount = AppUtils.formatDecimal((progress / precisionScale) * fund.getCurrencyFundUsable(), market.getMainCurrencyDecimalPrecision());
                                quantityInput.setText(buyMarketAmount);
                            }
                        }
                    } else {
                        if (fund != null) {
                            if (isLimit) {
                                sellQuantity = AppUtils.formatDecimal(progress / precisionScale * fund.getCurrencyFundTrade(), market.getTradeCurrencyUnitPrecision());
                                quantityInput.setText(sellQuantity);
                            } else {
                                sellMarketAmount = AppUtils.formatDecimal((progress / precisionScale) * fund.getCurrencyFundTrade(), market.getTradeCurrencyUnitPrecision());
                                quantityInput.setText(sellMarketAmount);
                            }
                        }
                    }
                    updatingSeekBar = false;
                }
            }

            @Override
            public void onProgressFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });

        priceTypePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The label is set from isLimit before the flag flips, so it names the newly
                // chosen type; the form is then redrawn for that mode.
                priceTypeText.setText(isLimit ? priceTypeLabels[1] : priceTypeLabels[0]);
                priceTypePopup.dismiss();
                isLimit = !isLimit;
                updateTradeView();
            }
        });

        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focusing either input while logged out opens the login screen; the check asks
                // the application rather than the loggedIn field.
                if (hasFocus && !OneApplication.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
        quantityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus && !OneApplication.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
    }

    private class PriceTypePopupAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // There is only one entry, the price type that is not currently selected.
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return priceTypeLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PriceTypeViewHolder holder;
            // Views are reused in the usual way, with the holder stored in the view's tag on first
            // inflation.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.mine_item_invite_popup, parent, false);
                holder = new PriceTypeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (PriceTypeViewHolder) convertView.getTag();
            }

            // the single entry offers the price type that is not selected
            if (isLimit) {
                holder.labelText.setText(priceTypeLabels[1]);
            } else {
                holder.labelText.setText(priceTypeLabels[0]);
            }
            return convertView;
        }
    }

    /**
     * Used only to hold the popup row's label view.
     */
    private class PriceTypeViewHolder extends RecyclerView.ViewHolder {
        TextView labelText;

        PriceTypeViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_country);
        }
    }

    /**
     * Always draws five depth rows whatever the list size. Missing levels show an empty price and
     * quantity. Tapping a row in limit mode copies its price into the price field.
     */
    private class OrderBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int rowColor;
        private boolean isBuySide;
        private List<BuySellBean> depthList;

        OrderBookAdapter(@ColorInt int color, boolean asBuy, List<BuySellBean> data) {
            this.rowColor = color;
            this.isBuySide = asBuy;
            this.depthList = data;
        }

        private void bindRow(OrderRowViewHolder holder, final int pos) {
            // Buy rows are numbered 1 to 5 from the top and sell rows 5 to 1, so index 0 of the
            // sell list is drawn as level 5.
            holder.levelText.setText(String.valueOf(isBuySide ? pos + 1 : 5 - pos));
            if (depthList.size() > pos) {
                holder.priceText.setText(depthList.get(pos).getPrice());
                // An empty amount shows as blank, and any other amount goes through
                // AppUtils.formatCompactNumber.
                holder.quantityText.setText(TextUtils.isEmpty(depthList.get(pos).getAmount()) ? "" : AppUtils.formatCompactNumber(depthList.get(pos).getAmount()));
            } else {
                holder.priceText.setText("");
                holder.quantityText.setText("");
            }
            // The click handler reads depthList when tapped, so it uses whatever entry sits at
            // that position then; it does nothing outside limit mode or on a blank row.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLimit && depthList.size() > pos) {
                        if (!TextUtils.isEmpty(depthList.get(pos).getPrice())) {
                            priceInput.setText(depthList.get(pos).getPrice());
                        }
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrderRowViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.main_item_transaction_order, parent, false), rowColor);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((OrderRowViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // The count is fixed at five rows, and bindRow blanks the rows beyond the list.
            return 5;
        }
    }

    class OrderRowViewHolder extends RecyclerView.ViewHolder {
        TextView levelText;
        TextView priceText;
        TextView quantityText;
        LinearLayout rowLayout;

        /**
         * Only the price text takes the side colour; the level and quantity keep the layout's
         * colour.
         */
        OrderRowViewHolder(View itemView, @ColorInt int color) {
            super(itemView);
            levelText = itemView.findViewById(R.id.tv_id);
            priceText = itemView.findViewById(R.id.tv_price);
            quantityText = itemView.findViewById(R.id.tv_quantity);
            rowLayout = itemView.findViewById(R.id.ll_item);
            priceText.setTextColor(color);
        }
    }
}
