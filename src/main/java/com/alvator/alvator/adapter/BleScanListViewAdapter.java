/*
 * Renders each scanned battery as a list row, choosing a concise or a rich layout from the shared
 * BleMessage settings flag, which is read on every call. Both layouts show charge percentage with
 * a banded icon, type, cell count, capacity, name and cycle count. The rich layout adds voltage,
 * Celsius and Fahrenheit temperature, and a grid of status icons that a per-row
 * StatusIconRecyclerViewAdapter supplies. Uninitialised assembled packs get placeholder text in
 * place of their data. The adapter reads the caller's list directly, so the caller must call
 * notifyDataSetChanged after changing it.
 */
package com.alvator.alvator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvator.alvator.R;
import com.alvator.alvator.ble.BleMessage;
import com.alvator.alvator.item.BleScanListViewItem;
import com.alvator.alvator.item.BleScanStatusIconRecyclerViewItem;
import com.alvator.alvator.item.RtlGridLayoutManager;
import com.alvator.alvator.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

public class BleScanListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<BleScanListViewItem> bleScanListViewItemList;
    /**
     * Singleton settings holder; because conciseBool is read inside getView, switching it changes
     * every row at the next redraw.
     */
    private final BleMessage mBleMessage = BleMessage.getInstance();

    public BleScanListViewAdapter(Context context, List<BleScanListViewItem> bleScanListViewItemList) {
        this.context = context;
        this.bleScanListViewItemList = bleScanListViewItemList;
    }

    @Override
    public int getCount() {
        return bleScanListViewItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return bleScanListViewItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean statusImage;
        // A fresh row is inflated on every call, so a recycled view from the other layout never
        // reaches the binding code below.
        if (mBleMessage.setModel.conciseBool) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.scan_simplicity_item, parent, false);

            TextView percentageTV = convertView.findViewById(R.id.percentage_t_v);
            TextView typeTV = convertView.findViewById(R.id.type_t_v);
            TextView cycTV = convertView.findViewById(R.id.cyc_t_v);
            TextView nameTV = convertView.findViewById(R.id.name_t_v);
            TextView brandTV = convertView.findViewById(R.id.brand_t_v);

            ImageView percentageIV = convertView.findViewById(R.id.percentage_i_v);
            ImageView stateImageView = convertView.findViewById(R.id.state_image_v);

            percentageTV.setText(bleScanListViewItemList.get(position).getPercentage() + "");
            // Bands: above 94 gives ic_100, 90 to 94 gives ic_90, 50 to 89 gives ic_80, and
            // anything lower gives ic_50. For example, 95 gives the full icon and 49 falls to
            // ic_50.
            if (bleScanListViewItemList.get(position).getPercentage() > 94) {
                percentageIV.setImageResource(R.drawable.ic_100);
            } else if (bleScanListViewItemList.get(position).getPercentage() > 89 && bleScanListViewItemList.get(position).getPercentage() < 95) {
                percentageIV.setImageResource(R.drawable.ic_90);
            } else if (bleScanListViewItemList.get(position).getPercentage() > 49 && bleScanListViewItemList.get(position).getPercentage() < 90) {
                percentageIV.setImageResource(R.drawable.ic_80);
            } else {
                percentageIV.setImageResource(R.drawable.ic_50);
            }

            // Capacity is held in tens of mAh; with 6 cells and capacity 520 the text ends in "6S
            // 5200mAh".
            typeTV.setText(bleScanListViewItemList.get(position).getBatteryType() + " "
                    + bleScanListViewItemList.get(position).getCells() + "S "
                    + bleScanListViewItemList.get(position).getCapacity() * 10 + "mAh");
            nameTV.setText(bleScanListViewItemList.get(position).getBleName());
            cycTV.setText(bleScanListViewItemList.get(position).getCycles() + " cyc");
            brandTV.setText("");
            // INVISIBLE keeps the icon's space, so row width stays the same whether or not a
            // status shows.
            stateImageView.setVisibility(View.INVISIBLE);
            statusImage = false;
            // A shake or connect flag wins with the shock icon. Otherwise storage, transportation
            // and exception are checked in that order, each overwriting the last, so with several
            // flags set only the exception icon shows.
            if (bleScanListViewItemList.get(position).getShakeDetection() == 0 && bleScanListViewItemList.get(position).getConnectStatus() == 0) {
                if (bleScanListViewItemList.get(position).getWorkingStatus() == 1) {
                    statusImage = true;
                    stateImageView.setImageResource(R.drawable.ic_storage);
                }
                if (bleScanListViewItemList.get(position).getTransportationStatus() == 1) {
                    statusImage = true;
                    stateImageView.setImageResource(R.drawable.ic_transportation);
                }
                if (bleScanListViewItemList.get(position).getExceptionRecord() == 1) {
                    statusImage = true;
                    stateImageView.setImageResource(R.drawable.ic_abnormal_state);
                }
            } else {
                statusImage = true;
                stateImageView.setImageResource(R.drawable.ic_shock_min);
            }
            if (statusImage) {
                stateImageView.setVisibility(View.VISIBLE);
            }
            // An uninitialised assembled pack overwrites the text already set and the percentage
            // icon. The state icon chosen above is left unchanged.
            if (bleScanListViewItemList.get(position).getAssemblyProperties() == 1 && bleScanListViewItemList.get(position).getInitStatus() == 1) {
                percentageIV.setImageResource(R.drawable.ic_0);
                percentageTV.setText("!");
                typeTV.setText(R.string.unknown_battery);
                nameTV.setText(R.string.uninitialized);
                brandTV.setText("AlvaTor");
            }
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.scan_rich_item, parent, false);

            TextView percentageTV = convertView.findViewById(R.id.percentage_t_v);
            TextView typeTV = convertView.findViewById(R.id.type_t_v);
            TextView cycTV = convertView.findViewById(R.id.cyc_t_v);
            TextView nameTV = convertView.findViewById(R.id.name_t_v);
            TextView brandTV = convertView.findViewById(R.id.brand_t_v);
            TextView temperatureTV = convertView.findViewById(R.id.temperature_t_v);
            TextView voltageTV = convertView.findViewById(R.id.voltage_t_v);

            ImageView percentageIV = convertView.findViewById(R.id.percentage_i_v);
            ImageView stateImageView = convertView.findViewById(R.id.state_image_v);
            // A new list and adapter are made for each row; the list is filled below, before the
            // adapter is attached.
            List<BleScanStatusIconRecyclerViewItem> bleScanStatusIconRecyclerViewItemList = new ArrayList<>();
            StatusIconRecyclerViewAdapter statusIconRecyclerViewAdapter = new StatusIconRecyclerViewAdapter(convertView.getContext(), bleScanStatusIconRecyclerViewItemList);

            percentageTV.setText(bleScanListViewItemList.get(position).getPercentage() + "");
            if (bleScanListViewItemList.get(position).getPercentage() > 94) {
                percentageIV.setImageResource(R.drawable.ic_100);
            } else if (bleScanListViewItemList.get(position).getPercentage() > 89 && bleScanListViewItemList.get(position).getPercentage() < 95) {
                percentageIV.setImageResource(R.drawable.ic_90);
            } else if (bleScanListViewItemList.get(position).getPercentage() > 49 && bleScanListViewItemList.get(position).getPercentage() < 90) {
                percentageIV.setImageResource(R.drawable.ic_80);
            } else {
                percentageIV.setImageResource(R.drawable.ic_50);
            }

            typeTV.setText(bleScanListViewItemList.get(position).getBatteryType() + " "
                    + bleScanListViewItemList.get(position).getCells() + "S "
                    + bleScanListViewItemList.get(position).getCapacity() * 10 + "mAh");
            nameTV.setText(bleScanListViewItemList.get(position).getBleName());
            cycTV.setText(bleScanListViewItemList.get(position).getCycles() + " cyc");
            brandTV.setText("");
            // Voltage is stored in hundredths of a volt: 2520 becomes 25.2 before MathUtil.voltage
            // formats it.
            voltageTV.setText(MathUtil.voltage.format(bleScanListViewItemList.get(position).getVoltage() / 100.0) + "V");
            // Fahrenheit is derived from the Celsius value, e.g. 25 gives 25*9/5+32 = 77.
            temperatureTV.setText(bleScanListViewItemList.get(position).getTemperature() + "℃/"
                    + (bleScanListViewItemList.get(position).getTemperature() * 9 / 5 + 32) + "℉");
            // Unlike the concise row, the state icon here is GONE by default and shows only for a
            // shake or connect flag. Its image comes from the layout, since no resource is set.
            stateImageView.setVisibility(View.GONE);
            statusImage = false;
            if (bleScanListViewItemList.get(position).getShakeDetection() == 1 || bleScanListViewItemList.get(position).getConnectStatus() == 1) {
                statusImage = true;
            }
            if (statusImage) {
                stateImageView.setVisibility(View.VISIBLE);
            }
            // Each flag adds its own icon, so storage, transportation and exception can all appear
            // together, in that order.
            if (bleScanListViewItemList.get(position).getWorkingStatus() == 1) {
                bleScanStatusIconRecyclerViewItemList.add(new BleScanStatusIconRecyclerViewItem(R.drawable.ic_storage));
            }
            if (bleScanListViewItemList.get(position).getTransportationStatus() == 1) {
                bleScanStatusIconRecyclerViewItemList.add(new BleScanStatusIconRecyclerViewItem(R.drawable.ic_transportation));
            }
            if (bleScanListViewItemList.get(position).getExceptionRecord() == 1) {
                bleScanStatusIconRecyclerViewItemList.add(new BleScanStatusIconRecyclerViewItem(R.drawable.ic_abnormal_state));
            }
            // For an uninitialised assembled pack, the voltage moves into the temperature field
            // and the voltage field is cleared, so temperature is not shown.
            if (bleScanListViewItemList.get(position).getAssemblyProperties() == 1 && bleScanListViewItemList.get(position).getInitStatus() == 1) {
                percentageIV.setImageResource(R.drawable.ic_0);
                percentageTV.setText("!");
                typeTV.setText(R.string.unknown_battery);
                nameTV.setText(R.string.uninitialized);
                brandTV.setText("AlvaTor");
                voltageTV.setText("");
                temperatureTV.setText(MathUtil.voltage.format(bleScanListViewItemList.get(position).getVoltage() / 100.0) + "V");
            } else if (bleScanListViewItemList.get(position).getAssemblyProperties() == 1) {
                temperatureTV.setText(MathUtil.voltage.format(bleScanListViewItemList.get(position).getVoltage() / 100.0) + "V");
                voltageTV.setText("");
            }
            RecyclerView recyclerView = convertView.findViewById(R.id.recycler_view);
            // Four icons per grid row, laid out vertically.
            RtlGridLayoutManager gridLayoutManager = new RtlGridLayoutManager(convertView.getContext(), 4, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(gridLayoutManager);
            // The list is already filled, so this notify only confirms the data before the adapter
            // is attached.
            statusIconRecyclerViewAdapter.notifyDataSetChanged();
            recyclerView.setAdapter(statusIconRecyclerViewAdapter);
        }
        return convertView;
    }
}
