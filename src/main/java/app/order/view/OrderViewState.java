/*
 * Records and forwards each call on the order-processing view interface, so that a Moxy presenter
 * can drive views that attach and detach. Each interface method builds a command object and lets
 * that command's state strategy update the shared viewCommands queue. It then calls the same
 * method on every attached view and runs the strategy's after-step. Each nested command stores the
 * call's arguments and repeats the call through apply when Moxy restores state to a newly attached
 * view. The strategy named in each command constructor decides whether a call is dropped, kept
 * until run once, or kept as the latest of its class. Command class names and tag strings often
 * differ from the view method they replay.
 */
package app.order.view;

import android.location.Location;

import com.gartebex.HistoryScreen;

import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;

import model.Car;
import model.Driver;
import model.MapMarker;
import model.OrderDetails;
import model.PaymentInfo;
import model.PickupBubble;
import orderdata.PickupPoint;
import model.RoutePoint;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

/**
 * Inherits views, the set of attached views, and viewCommands, the recorded queue, from
 * MvpViewState. Each method here both records a command and calls the views directly. A method
 * added to OrderProcessingView therefore needs a forwarding loop here and a command whose apply
 * makes the same call.
 */
public class OrderViewState extends MvpViewState<OrderProcessingView> implements OrderProcessingView {

    @Override
    public void setEnabledClickable(boolean value) {
        IsEnabledClickableCommand command = new IsEnabledClickableCommand(value);
        // beforeApply runs before the view check, so the queue changes even when no view is
        // attached. With AddToEndSingleStrategy the new command replaces a queued command of the
        // same class, and a view attached later sees only the newest value.
        viewCommands.beforeApply(command);

        // hasNotView is true when the view set is null or empty. Returning here also skips
        // afterApply. That is what leaves a OneExecutionStateStrategy command in the queue so that
        // it is applied to the next view to attach.
        if (hasNotView()) {
            return;
        }
        // Live views get the direct call, not the command's apply. The direct call and apply must
        // name the same view method, or restored views would end up differing from views that saw
        // the call live.
        for (OrderProcessingView mView : views) {
            mView.setEnabledClickable(value);
        }
        // afterApply lets the strategy tidy up after the live calls. Among the strategies used in
        // this class, only OneExecutionStateStrategy does anything here: it removes the command it
        // just queued, so the command is not replayed later.
        viewCommands.afterApply(command);
    }

    /**
     * Replays setEnabledClickable with the stored flag. Under AddToEndSingleStrategy, calling
     * setEnabledClickable(false) and then setEnabledClickable(true) leaves a single queued command
     * holding true. Every newly attached view then receives true.
     */
    public class IsEnabledClickableCommand extends ViewCommand<OrderProcessingView> {
        public final boolean enabled;

        IsEnabledClickableCommand(boolean enabled) {
            // The first argument is a tag string. AddToEndSingleStrategy decides replacement by
            // command class, not by tag, so the tag text need not match the view method name.
            super("isEnabledClickable", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setEnabledClickable(enabled);
        }
    }

    @Override
    public void showDriverPhone(String phone) {
        ShowCallDriverDialerCommand command = new ShowCallDriverDialerCommand(phone);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showDriverPhone(phone);
        }
        viewCommands.afterApply(command);
    }

    /**
     * SkipStrategy does nothing before or after the call, so showDriverPhone reaches only the
     * views attached at that moment. A phone number sent while no view is attached is lost.
     */
    public class ShowCallDriverDialerCommand extends ViewCommand<OrderProcessingView> {
        public final String phone;

        ShowCallDriverDialerCommand(String phone) {
            super("showCallDriverDialer", SkipStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showDriverPhone(phone);
        }
    }

    @Override
    public void zoomIn() {
        CameraZoomPlusCommand command = new CameraZoomPlusCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.zoomIn();
        }
        viewCommands.afterApply(command);
    }

    /**
     * AddToEndSingleStrategy keeps one CameraZoomPlusCommand however often zoomIn is called. Three
     * live calls zoom in three times, but a view attached afterwards replays zoomIn once.
     */
    public class CameraZoomPlusCommand extends ViewCommand<OrderProcessingView> {
        CameraZoomPlusCommand() {
            super("cameraZoomPlus", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.zoomIn();
        }
    }

    @Override
    public void addCarMarker(Car value) {
        AddCarMarkerCommand command = new AddCarMarkerCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addCarMarker(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Under OneExecutionStateStrategy, when a view is attached the command is queued and then
     * removed again around the live call. When no view is attached it stays queued, is applied to
     * the next view that attaches, and is then removed. Repeated calls are not merged: two
     * addCarMarker calls made while detached replay twice, in call order.
     */
    public class AddCarMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final Car car;

        AddCarMarkerCommand(Car car) {
            super("addCarMarker", OneExecutionStateStrategy.class);
            this.car = car;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addCarMarker(car);
        }
    }

    @Override
    public void showRoutePolyline(List<RoutePoint> route, float polylineWidth) {
        ShowRoutePolylineCommand command = new ShowRoutePolylineCommand(route, polylineWidth);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showRoutePolyline(route, polylineWidth);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showRoutePolyline, with the width field holding polylineWidth. Under SkipStrategy
     * the route and width are never queued, so a view attached after the call shows no polyline
     * from this state.
     */
    public class ShowRoutePolylineCommand extends ViewCommand<OrderProcessingView> {
        public final List<RoutePoint> route;
        public final float width;

        ShowRoutePolylineCommand(List<RoutePoint> route, float width) {
            super("showRoutePolyline", SkipStrategy.class);
            this.route = route;
            this.width = width;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showRoutePolyline(route, width);
        }
    }

    @Override
    public void setDefaultTileSource() {
        SetDefaultTileSourceCommand command = new SetDefaultTileSourceCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setDefaultTileSource();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setDefaultTileSource and is skipped when detached. Of the tile-source calls in this
     * class, only replaceMap is kept for a later view.
     */
    public class SetDefaultTileSourceCommand extends ViewCommand<OrderProcessingView> {
        SetDefaultTileSourceCommand() {
            super("setDefaultTileSource", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setDefaultTileSource();
        }
    }

    @Override
    public void showNoServiceZone() {
        ShowNoServiceZoneCommand command = new ShowNoServiceZoneCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showNoServiceZone();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showNoServiceZone. Under SkipStrategy, a view attached after the call does not
     * receive it from this state.
     */
    public class ShowNoServiceZoneCommand extends ViewCommand<OrderProcessingView> {
        ShowNoServiceZoneCommand() {
            super("showNoServiceZone", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showNoServiceZone();
        }
    }

    @Override
    public void showContent() {
        ShowContentCommand command = new ShowContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showContent();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showContent. Under SkipStrategy, only views attached at call time receive it;
     * nothing is queued for later views.
     */
    public class ShowContentCommand extends ViewCommand<OrderProcessingView> {
        ShowContentCommand() {
            super("showContent", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showContent();
        }
    }

    @Override
    public void addPickupPointMarker(PickupPoint pickupPoint) {
        AddPickupPointMarkerCommand command = new AddPickupPointMarkerCommand(pickupPoint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addPickupPointMarker(pickupPoint);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays addPickupPointMarker with the stored point. The marker is added only on views
     * attached when the call is made, because SkipStrategy queues nothing.
     */
    public class AddPickupPointMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final PickupPoint pickupPoint;

        AddPickupPointMarkerCommand(PickupPoint pickupPoint) {
            super("addPickupPointMarker", SkipStrategy.class);
            this.pickupPoint = pickupPoint;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addPickupPointMarker(pickupPoint);
        }
    }

    /**
     * The command built here replays showLoading even though its class is named after a price
     * dialog. Because it uses SkipStrategy, the loading state is not restored on attach.
     */
    @Override
    public void showLoading() {
        ShowFixPriceDialogSceneCommand command = new ShowFixPriceDialogSceneCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showLoading();
        }
        viewCommands.afterApply(command);
    }

    public class ShowFixPriceDialogSceneCommand extends ViewCommand<OrderProcessingView> {
        ShowFixPriceDialogSceneCommand() {
            super("showFixPriceDialogScene", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showLoading();
        }
    }

    @Override
    public void setBackButtonEnabled(boolean isClickable) {
        ShowOrderStateItemCarContCommand command = new ShowOrderStateItemCarContCommand(isClickable);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setBackButtonEnabled(isClickable);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setBackButtonEnabled, with the visible field holding isClickable.
     * AddToEndSingleStrategy keeps only the latest value, so the back-button state survives
     * reattach.
     */
    public class ShowOrderStateItemCarContCommand extends ViewCommand<OrderProcessingView> {
        public final boolean visible;

        ShowOrderStateItemCarContCommand(boolean visible) {
            super("showOrderStateItemCarCont", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setBackButtonEnabled(visible);
        }
    }

    @Override
    public void addPolylinePosition(int index, float position, RoutePoint routePoint) {
        AddPolylinePositionCommand command = new AddPolylinePositionCommand(index, position, routePoint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addPolylinePosition(index, position, routePoint);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays addPolylinePosition, with offset holding position and point holding routePoint.
     * Under SkipStrategy, a position sent while detached is dropped, not delivered later.
     */
    public class AddPolylinePositionCommand extends ViewCommand<OrderProcessingView> {
        public final int index;
        public final float offset;
        public final RoutePoint point;

        AddPolylinePositionCommand(int index, float offset, RoutePoint point) {
            super("addPolylinePosition", SkipStrategy.class);
            this.index = index;
            this.offset = offset;
            this.point = point;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addPolylinePosition(index, offset, point);
        }
    }

    @Override
    public void showMessage(String value) {
        UpdateOrderStatusSearchInfoTextCommand command = new UpdateOrderStatusSearchInfoTextCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showMessage(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showMessage with the stored text. As an example of AddToEndSingleStrategy ordering:
     * showMessage("a"), then showPrice("p"), then showMessage("b") leaves the queue as [price p,
     * message b]. The message command is removed and appended again, so it now replays after the
     * price.
     */
    public class UpdateOrderStatusSearchInfoTextCommand extends ViewCommand<OrderProcessingView> {
        public final String text;

        UpdateOrderStatusSearchInfoTextCommand(String text) {
            super("updateOrderStatusSearchInfoText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showMessage(text);
        }
    }

    @Override
    public void showPrice(String value) {
        UpdateCarColorCommand command = new UpdateCarColorCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showPrice(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showPrice, with the color field holding the price string. The latest price is kept
     * under AddToEndSingleStrategy and reapplied on each attach.
     */
    public class UpdateCarColorCommand extends ViewCommand<OrderProcessingView> {
        public final String color;

        UpdateCarColorCommand(String color) {
            super("updateCarColor", AddToEndSingleStrategy.class);
            this.color = color;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showPrice(color);
        }
    }

    @Override
    public void restoreMapLocationAndZoomLevel(Location location, Location location2, double zoomLevel) {
        RestoreMapLocationAndZoomLevelCommand command = new RestoreMapLocationAndZoomLevelCommand(location, location2, zoomLevel);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.restoreMapLocationAndZoomLevel(location, location2, zoomLevel);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays restoreMapLocationAndZoomLevel, with from, to and zoom holding location, location2
     * and zoomLevel in that order. The call is skipped for views attached later.
     */
    public class RestoreMapLocationAndZoomLevelCommand extends ViewCommand<OrderProcessingView> {
        public final Location from;
        public final Location to;
        public final double zoom;

        RestoreMapLocationAndZoomLevelCommand(Location from, Location to, double zoom) {
            super("restoreMapLocationAndZoomLevel", SkipStrategy.class);
            this.from = from;
            this.to = to;
            this.zoom = zoom;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.restoreMapLocationAndZoomLevel(from, to, zoom);
        }
    }

    @Override
    public void addDriverMarker(Driver driver, boolean value) {
        AddDriverMarkerCommand command = new AddDriverMarkerCommand(driver, value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addDriverMarker(driver, value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays addDriverMarker, with the enabled field holding the boolean argument. Under
     * SkipStrategy a view attached later gets no driver marker from this state.
     */
    public class AddDriverMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final Driver driver;
        public final boolean enabled;

        AddDriverMarkerCommand(Driver driver, boolean enabled) {
            super("addDriverMarker", SkipStrategy.class);
            this.driver = driver;
            this.enabled = enabled;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addDriverMarker(driver, enabled);
        }
    }

    @Override
    public void addPickupPointBubbleMarker(PickupBubble bubble) {
        AddPickupPointBubbleMarkerCommand command = new AddPickupPointBubbleMarkerCommand(bubble);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addPickupPointBubbleMarker(bubble);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays addPickupPointBubbleMarker. This command and the other bubble commands in this class
     * use SkipStrategy, so bubble state is never rebuilt on attach.
     */
    public class AddPickupPointBubbleMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final PickupBubble bubble;

        AddPickupPointBubbleMarkerCommand(PickupBubble bubble) {
            super("addPickupPointBubbleMarker", SkipStrategy.class);
            this.bubble = bubble;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addPickupPointBubbleMarker(bubble);
        }
    }

    @Override
    public void replaceMap(String tileSourceName) {
        ReplaceMapCommand command = new ReplaceMapCommand(tileSourceName);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.replaceMap(tileSourceName);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays replaceMap with the tile source name. Under OneExecutionStateStrategy, two
     * replaceMap calls made while detached both replay on attach, in order, so the map switches
     * twice and ends on the later source.
     */
    public class ReplaceMapCommand extends ViewCommand<OrderProcessingView> {
        public final String tileSource;

        ReplaceMapCommand(String tileSource) {
            super("replaceMap", OneExecutionStateStrategy.class);
            this.tileSource = tileSource;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.replaceMap(tileSource);
        }
    }

    @Override
    public void showRetry() {
        // The command built here replays showRetry even though its class is named after a cancel
        // dialog.
        ShowCancelOrderAlertDialogCommand command = new ShowCancelOrderAlertDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showRetry();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Uses AddToEndSingleStrategy and has no arguments. Within this class only another showRetry
     * call replaces it, so once queued it is replayed on every later attach.
     */
    public class ShowCancelOrderAlertDialogCommand extends ViewCommand<OrderProcessingView> {
        ShowCancelOrderAlertDialogCommand() {
            super("showCancelOrderAlertDialog", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showRetry();
        }
    }

    @Override
    public void showWaiting() {
        ActivateMapCommand command = new ActivateMapCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showWaiting();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showWaiting despite the class name. It is kept under AddToEndSingleStrategy, so each
     * later attach shows waiting again until the next showWaiting call replaces it.
     */
    public class ActivateMapCommand extends ViewCommand<OrderProcessingView> {
        ActivateMapCommand() {
            super("activateMap", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showWaiting();
        }
    }

    @Override
    public void removePickupPointMarker(PickupPoint pickupPoint) {
        RemovePickupPointMarkerCommand command = new RemovePickupPointMarkerCommand(pickupPoint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.removePickupPointMarker(pickupPoint);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays removePickupPointMarker. It is skipped, so a removal requested while detached never
     * reaches a later view.
     */
    public class RemovePickupPointMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final PickupPoint pickupPoint;

        RemovePickupPointMarkerCommand(PickupPoint pickupPoint) {
            super("removePickupPointMarker", SkipStrategy.class);
            this.pickupPoint = pickupPoint;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.removePickupPointMarker(pickupPoint);
        }
    }

    @Override
    public void showCurrentLocationMarker(Location location) {
        ShowCurrentLocationMarkerCommand command = new ShowCurrentLocationMarkerCommand(location);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showCurrentLocationMarker(location);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showCurrentLocationMarker once. If it is called while detached, the next view to
     * attach shows the marker and the command is then removed.
     */
    public class ShowCurrentLocationMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final Location location;

        ShowCurrentLocationMarkerCommand(Location location) {
            super("showCurrentLocationMarker", OneExecutionStateStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showCurrentLocationMarker(location);
        }
    }

    @Override
    public void showAddress(String address) {
        UpdateCarRegNumCommand command = new UpdateCarRegNumCommand(address);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showAddress(address);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showAddress, with the regNum field holding the address. AddToEndSingleStrategy keeps
     * only the newest address for restored views.
     */
    public class UpdateCarRegNumCommand extends ViewCommand<OrderProcessingView> {
        public final String regNum;

        UpdateCarRegNumCommand(String regNum) {
            super("updateCarRegNum", AddToEndSingleStrategy.class);
            this.regNum = regNum;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showAddress(regNum);
        }
    }

    @Override
    public void closeScreen() {
        HideFixPriceDialogSceneRootCommand command = new HideFixPriceDialogSceneRootCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.closeScreen();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays closeScreen. Under SkipStrategy, a close requested while no view is attached is
     * dropped, not carried out on the next attach.
     */
    public class HideFixPriceDialogSceneRootCommand extends ViewCommand<OrderProcessingView> {
        HideFixPriceDialogSceneRootCommand() {
            super("hideFixPriceDialogSceneRoot", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.closeScreen();
        }
    }

    @Override
    public void showDriverName(String value) {
        SetSignCommand command = new SetSignCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showDriverName(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showDriverName, with the sign field holding the name. The latest name is kept for
     * replay.
     */
    public class SetSignCommand extends ViewCommand<OrderProcessingView> {
        public final String sign;

        SetSignCommand(String sign) {
            super("setSign", AddToEndSingleStrategy.class);
            this.sign = sign;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showDriverName(sign);
        }
    }

    @Override
    public void showCarModel(String alias) {
        UpdateCarAliasCommand command = new UpdateCarAliasCommand(alias);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showCarModel(alias);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showCarModel with the stored alias. The latest value is kept under
     * AddToEndSingleStrategy.
     */
    public class UpdateCarAliasCommand extends ViewCommand<OrderProcessingView> {
        public final String alias;

        UpdateCarAliasCommand(String alias) {
            super("updateCarAlias", AddToEndSingleStrategy.class);
            this.alias = alias;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showCarModel(alias);
        }
    }

    @Override
    public void cameraZoomMinus() {
        CameraZoomMinusCommand command = new CameraZoomMinusCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.cameraZoomMinus();
        }
        viewCommands.afterApply(command);
    }

    /**
     * This is a separate class from CameraZoomPlusCommand, so one of each can be queued. After
     * zoomIn, cameraZoomMinus and zoomIn, the queue holds [minus, plus], and a new view zooms out
     * and then in.
     */
    public class CameraZoomMinusCommand extends ViewCommand<OrderProcessingView> {
        CameraZoomMinusCommand() {
            super("cameraZoomMinus", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.cameraZoomMinus();
        }
    }

    @Override
    public void hideKeyboard() {
        ShowCallDriverErrorMessageCommand command = new ShowCallDriverErrorMessageCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hideKeyboard();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hideKeyboard despite the class name. It is skipped, so only attached views react.
     */
    public class ShowCallDriverErrorMessageCommand extends ViewCommand<OrderProcessingView> {
        ShowCallDriverErrorMessageCommand() {
            super("showCallDriverErrorMessage", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hideKeyboard();
        }
    }

    @Override
    public void showCancelDialog() {
        ShowCallDriverViaServerDialogCommand command = new ShowCallDriverViaServerDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showCancelDialog();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showCancelDialog. Under SkipStrategy, a dialog requested while detached is never
     * shown.
     */
    public class ShowCallDriverViaServerDialogCommand extends ViewCommand<OrderProcessingView> {
        ShowCallDriverViaServerDialogCommand() {
            super("showCallDriverViaServerDialog", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showCancelDialog();
        }
    }

    @Override
    public void showRideStarted() {
        HideChatBadgeCommand command = new HideChatBadgeCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showRideStarted();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showRideStarted despite the class name. It is not recorded, so a view attached later
     * does not get this call.
     */
    public class HideChatBadgeCommand extends ViewCommand<OrderProcessingView> {
        HideChatBadgeCommand() {
            super("hideChatBadge", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showRideStarted();
        }
    }

    @Override
    public void moveMapToPoint(Location location) {
        MoveMapToPointCommand command = new MoveMapToPointCommand(location);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.moveMapToPoint(location);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays moveMapToPoint once under OneExecutionStateStrategy. Several moves requested while
     * detached all replay in order, and the last one decides where the map ends up.
     */
    public class MoveMapToPointCommand extends ViewCommand<OrderProcessingView> {
        public final Location location;

        MoveMapToPointCommand(Location location) {
            super("moveMapToPoint", OneExecutionStateStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.moveMapToPoint(location);
        }
    }

    @Override
    public void showRideCompleted() {
        ShowEditOrderButtonCommand command = new ShowEditOrderButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showRideCompleted();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showRideCompleted and is skipped when no view is attached.
     */
    public class ShowEditOrderButtonCommand extends ViewCommand<OrderProcessingView> {
        ShowEditOrderButtonCommand() {
            super("showEditOrderButton", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showRideCompleted();
        }
    }

    @Override
    public void hidePickupPointBubbleMarkerWithAnim(PickupBubble bubble) {
        HidePickupPointBubbleMarkerWithAnimCommand command = new HidePickupPointBubbleMarkerWithAnimCommand(bubble);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hidePickupPointBubbleMarkerWithAnim(bubble);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hidePickupPointBubbleMarkerWithAnim, not recorded.
     */
    public class HidePickupPointBubbleMarkerWithAnimCommand extends ViewCommand<OrderProcessingView> {
        public final PickupBubble bubble;

        HidePickupPointBubbleMarkerWithAnimCommand(PickupBubble bubble) {
            super("hidePickupPointBubbleMarkerWithAnim", SkipStrategy.class);
            this.bubble = bubble;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hidePickupPointBubbleMarkerWithAnim(bubble);
        }
    }

    @Override
    public void showPickupPointMarker(PickupPoint pickupPoint) {
        ShowPickupPointMarkerCommand command = new ShowPickupPointMarkerCommand(pickupPoint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showPickupPointMarker(pickupPoint);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showPickupPointMarker. It is skipped, so only views attached at call time show the
     * marker.
     */
    public class ShowPickupPointMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final PickupPoint pickupPoint;

        ShowPickupPointMarkerCommand(PickupPoint pickupPoint) {
            super("showPickupPointMarker", SkipStrategy.class);
            this.pickupPoint = pickupPoint;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showPickupPointMarker(pickupPoint);
        }
    }

    @Override
    public void showPaymentAmount(BigDecimal bigDecimal, String currency) {
        ChangeFixedPriceCommand command = new ChangeFixedPriceCommand(bigDecimal, currency);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showPaymentAmount(bigDecimal, currency);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showPaymentAmount, with price and unit holding the amount and the currency string.
     * Under SkipStrategy nothing is kept for later views.
     */
    public class ChangeFixedPriceCommand extends ViewCommand<OrderProcessingView> {
        public final BigDecimal price;
        public final String unit;

        ChangeFixedPriceCommand(BigDecimal price, String unit) {
            super("changeFixedPrice", SkipStrategy.class);
            this.price = price;
            this.unit = unit;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showPaymentAmount(price, unit);
        }
    }

    @Override
    public void showStatusText(String value) {
        SetCostReminderCommand command = new SetCostReminderCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showStatusText(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showStatusText with the stored text. AddToEndSingleStrategy keeps only the most
     * recent status text.
     */
    public class SetCostReminderCommand extends ViewCommand<OrderProcessingView> {
        public final String text;

        SetCostReminderCommand(String text) {
            super("setCostReminder", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showStatusText(text);
        }
    }

    @Override
    public void openHistory(HistoryScreen screen, boolean showShareButton) {
        ShowOrderChangeBottomSheetCommand command = new ShowOrderChangeBottomSheetCommand(screen, showShareButton);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.openHistory(screen, showShareButton);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Carries openHistory; the visible field holds the showShareButton flag. Not recorded, so
     * navigation requested while detached does not happen.
     */
    public class ShowOrderChangeBottomSheetCommand extends ViewCommand<OrderProcessingView> {
        /**
         * Holds the screen argument of openHistory.
         */
        public final HistoryScreen order;
        public final boolean visible;

        ShowOrderChangeBottomSheetCommand(HistoryScreen order, boolean visible) {
            super("showOrderChangeBottomSheet", SkipStrategy.class);
            this.order = order;
            this.visible = visible;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.openHistory(order, visible);
        }
    }

    @Override
    public void showNoDriversFound() {
        ShowChatBadgeCommand command = new ShowChatBadgeCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showNoDriversFound();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showNoDriversFound despite the class name. Under SkipStrategy it reaches only views
     * attached at call time.
     */
    public class ShowChatBadgeCommand extends ViewCommand<OrderProcessingView> {
        ShowChatBadgeCommand() {
            super("showChatBadge", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showNoDriversFound();
        }
    }

    @Override
    public void updatePositionOfCurrentLocationMarker(Location location) {
        UpdatePositionOfCurrentLocationMarkerCommand command = new UpdatePositionOfCurrentLocationMarkerCommand(location);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.updatePositionOfCurrentLocationMarker(location);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays updatePositionOfCurrentLocationMarker with the newest location only. This is a
     * separate class from the show and hide marker commands, so several can be queued at once.
     * Replay runs them in the order of their latest calls.
     */
    public class UpdatePositionOfCurrentLocationMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final Location location;

        UpdatePositionOfCurrentLocationMarkerCommand(Location location) {
            super("updatePositionOfCurrentLocationMarker", AddToEndSingleStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.updatePositionOfCurrentLocationMarker(location);
        }
    }

    @Override
    public void setOrderDelayMenuStatus(boolean value) {
        SetOrderDelayMenuStatusCommand command = new SetOrderDelayMenuStatusCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setOrderDelayMenuStatus(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setOrderDelayMenuStatus once. Calls are not merged: setOrderDelayMenuStatus(true)
     * and then (false) while detached replay both, leaving false.
     */
    public class SetOrderDelayMenuStatusCommand extends ViewCommand<OrderProcessingView> {
        public final boolean enabled;

        SetOrderDelayMenuStatusCommand(boolean enabled) {
            super("setOrderDelayMenuStatus", OneExecutionStateStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setOrderDelayMenuStatus(enabled);
        }
    }

    @Override
    public void hideMap() {
        HideEditOrderButtonCommand command = new HideEditOrderButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hideMap();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hideMap despite the class name, and is skipped when detached.
     */
    public class HideEditOrderButtonCommand extends ViewCommand<OrderProcessingView> {
        HideEditOrderButtonCommand() {
            super("hideEditOrderButton", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hideMap();
        }
    }

    @Override
    public void hideTimer() {
        ShowFixPriceDialogSceneRootCommand command = new ShowFixPriceDialogSceneRootCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hideTimer();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hideTimer despite the class name. Under SkipStrategy it is not queued.
     */
    public class ShowFixPriceDialogSceneRootCommand extends ViewCommand<OrderProcessingView> {
        ShowFixPriceDialogSceneRootCommand() {
            super("showFixPriceDialogSceneRoot", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hideTimer();
        }
    }

    @Override
    public void showEta(String name) {
        SetPaymentTextCommand command = new SetPaymentTextCommand(name);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showEta(name);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showEta, with the text field holding the name argument. The latest value is kept for
     * restored views.
     */
    public class SetPaymentTextCommand extends ViewCommand<OrderProcessingView> {
        public final String text;

        SetPaymentTextCommand(String text) {
            super("setPaymentText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showEta(text);
        }
    }

    @Override
    public void removeRoute() {
        RemoveRouteCommand command = new RemoveRouteCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.removeRoute();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays removeRoute. It is skipped, so a removal made while detached is not sent to later
     * views.
     */
    public class RemoveRouteCommand extends ViewCommand<OrderProcessingView> {
        RemoveRouteCommand() {
            super("removeRoute", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.removeRoute();
        }
    }

    @Override
    public void showCallButton() {
        ShowFixPriceButtonSceneCommand command = new ShowFixPriceButtonSceneCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showCallButton();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showCallButton despite the class name. Not recorded.
     */
    public class ShowFixPriceButtonSceneCommand extends ViewCommand<OrderProcessingView> {
        ShowFixPriceButtonSceneCommand() {
            super("showFixPriceButtonScene", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showCallButton();
        }
    }

    @Override
    public void restoreCopyright() {
        RestoreCopyrightCommand command = new RestoreCopyrightCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.restoreCopyright();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays restoreCopyright once under OneExecutionStateStrategy. If requested while detached,
     * it runs on the next attach.
     */
    public class RestoreCopyrightCommand extends ViewCommand<OrderProcessingView> {
        RestoreCopyrightCommand() {
            super("restoreCopyright", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.restoreCopyright();
        }
    }

    @Override
    public void showTitle(String title) {
        CostPrefixTextCommand command = new CostPrefixTextCommand(title);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showTitle(title);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showTitle with the stored text. AddToEndSingleStrategy keeps the newest title.
     */
    public class CostPrefixTextCommand extends ViewCommand<OrderProcessingView> {
        public final String text;

        CostPrefixTextCommand(String text) {
            super("costPrefixText", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showTitle(text);
        }
    }

    @Override
    public void showRouteProgress(int currentIndex, float fraction) {
        CostPrefixTextSizeCommand command = new CostPrefixTextSizeCommand(currentIndex, fraction);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showRouteProgress(currentIndex, fraction);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showRouteProgress, with textId holding currentIndex and textSize holding fraction.
     * After showRouteProgress(2, 0.5f) and then showRouteProgress(3, 0.1f), only (3, 0.1f) is
     * replayed to a new view.
     */
    public class CostPrefixTextSizeCommand extends ViewCommand<OrderProcessingView> {
        public final int textId;
        public final float textSize;

        CostPrefixTextSizeCommand(int textId, float textSize) {
            super("costPrefixTextSize", AddToEndSingleStrategy.class);
            this.textId = textId;
            this.textSize = textSize;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showRouteProgress(textId, textSize);
        }
    }

    @Override
    public void showRating(int count) {
        SetStateBottomPanelCommand command = new SetStateBottomPanelCommand(count);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showRating(count);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showRating, with the state field holding count. The most recent count is kept.
     */
    public class SetStateBottomPanelCommand extends ViewCommand<OrderProcessingView> {
        public final int state;

        SetStateBottomPanelCommand(int state) {
            super("setStateBottomPanel", AddToEndSingleStrategy.class);
            this.state = state;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showRating(state);
        }
    }

    @Override
    public void showPickupPointBubbleMarker(PickupBubble bubble) {
        ShowPickupPointBubbleMarkerCommand command = new ShowPickupPointBubbleMarkerCommand(bubble);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showPickupPointBubbleMarker(bubble);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showPickupPointBubbleMarker. Under SkipStrategy it is not queued.
     */
    public class ShowPickupPointBubbleMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final PickupBubble bubble;

        ShowPickupPointBubbleMarkerCommand(PickupBubble bubble) {
            super("showPickupPointBubbleMarker", SkipStrategy.class);
            this.bubble = bubble;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showPickupPointBubbleMarker(bubble);
        }
    }

    @Override
    public void setLocale(Locale locale) {
        ShowChooseCallTypeDialogCommand command = new ShowChooseCallTypeDialogCommand(locale);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setLocale(locale);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setLocale despite the class name. Under SkipStrategy, a locale set while no view is
     * attached is not reapplied when one attaches.
     */
    public class ShowChooseCallTypeDialogCommand extends ViewCommand<OrderProcessingView> {
        public final Locale locale;

        ShowChooseCallTypeDialogCommand(Locale locale) {
            super("showChooseCallTypeDialog", SkipStrategy.class);
            this.locale = locale;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setLocale(locale);
        }
    }

    @Override
    public void showDuration(int value) {
        SetPaymentIconDrawableCommand command = new SetPaymentIconDrawableCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showDuration(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showDuration, with the resId field holding the int value. The latest value is kept
     * under AddToEndSingleStrategy.
     */
    public class SetPaymentIconDrawableCommand extends ViewCommand<OrderProcessingView> {
        public final int resId;

        SetPaymentIconDrawableCommand(int resId) {
            super("setPaymentIconDrawable", AddToEndSingleStrategy.class);
            this.resId = resId;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showDuration(resId);
        }
    }

    @Override
    public void showHistoryWithTitle(HistoryScreen screen, String title) {
        UpdateOrderStateDescriptionCommand command = new UpdateOrderStateDescriptionCommand(screen, title);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showHistoryWithTitle(screen, title);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showHistoryWithTitle, with order and description holding the screen and the title.
     * This is a different class from the showHistory command, so both can stay queued and replay
     * in the order of their latest calls.
     */
    public class UpdateOrderStateDescriptionCommand extends ViewCommand<OrderProcessingView> {
        public final HistoryScreen order;
        public final String description;

        UpdateOrderStateDescriptionCommand(HistoryScreen order, String description) {
            super("updateOrderStateDescription", AddToEndSingleStrategy.class);
            this.order = order;
            this.description = description;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showHistoryWithTitle(order, description);
        }
    }

    @Override
    public void setYCentrePaddingByDp(float padding) {
        SetYCentrePaddingByDpCommand command = new SetYCentrePaddingByDpCommand(padding);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setYCentrePaddingByDp(padding);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setYCentrePaddingByDp with the dp value. Under SkipStrategy it is not queued.
     */
    public class SetYCentrePaddingByDpCommand extends ViewCommand<OrderProcessingView> {
        public final float dp;

        SetYCentrePaddingByDpCommand(float dp) {
            super("setYCentrePaddingByDp", SkipStrategy.class);
            this.dp = dp;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setYCentrePaddingByDp(dp);
        }
    }

    @Override
    public void showOrderDetails(OrderDetails value) {
        ActivateWidgetCommand command = new ActivateWidgetCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showOrderDetails(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showOrderDetails, with the widget field holding the OrderDetails.
     * AddToEndSingleStrategy keeps the newest details for views attached later.
     */
    public class ActivateWidgetCommand extends ViewCommand<OrderProcessingView> {
        public final OrderDetails widget;

        ActivateWidgetCommand(OrderDetails widget) {
            super("activateWidget", AddToEndSingleStrategy.class);
            this.widget = widget;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showOrderDetails(widget);
        }
    }

    @Override
    public void addFlagMarker(MapMarker flagPoint) {
        AddFlagMarkerCommand command = new AddFlagMarkerCommand(flagPoint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addFlagMarker(flagPoint);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays addFlagMarker. Under SkipStrategy only attached views get the marker.
     */
    public class AddFlagMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final MapMarker marker;

        AddFlagMarkerCommand(MapMarker marker) {
            super("addFlagMarker", SkipStrategy.class);
            this.marker = marker;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addFlagMarker(marker);
        }
    }

    @Override
    public void setAutoZoom(List<RoutePoint> coordinates, float paddingX) {
        SetAutoZoomCommand command = new SetAutoZoomCommand(coordinates, paddingX);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setAutoZoom(coordinates, paddingX);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setAutoZoom, with points and padding holding coordinates and paddingX. Under
     * SkipStrategy it is not queued.
     */
    public class SetAutoZoomCommand extends ViewCommand<OrderProcessingView> {
        public final List<RoutePoint> points;
        public final float padding;

        SetAutoZoomCommand(List<RoutePoint> points, float padding) {
            super("setAutoZoom", SkipStrategy.class);
            this.points = points;
            this.padding = padding;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setAutoZoom(points, padding);
        }
    }

    @Override
    public void showToast(String text) {
        SetPaidByBonusesCommand command = new SetPaidByBonusesCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showToast(text);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showToast despite the class name. Because it is skipped, a toast is never repeated
     * on reattach.
     */
    public class SetPaidByBonusesCommand extends ViewCommand<OrderProcessingView> {
        public final String text;

        SetPaidByBonusesCommand(String text) {
            super("setPaidByBonuses", SkipStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showToast(text);
        }
    }

    @Override
    public void hideCurrentLocationMarker() {
        HideCurrentLocationMarkerCommand command = new HideCurrentLocationMarkerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hideCurrentLocationMarker();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hideCurrentLocationMarker. It is kept under AddToEndSingleStrategy while the show
     * command is removed after it runs. So if hide is called and then showCurrentLocationMarker is
     * called with a view attached, the hide remains queued, and a view attached later replays
     * hide, not show.
     */
    public class HideCurrentLocationMarkerCommand extends ViewCommand<OrderProcessingView> {
        HideCurrentLocationMarkerCommand() {
            super("hideCurrentLocationMarker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hideCurrentLocationMarker();
        }
    }

    @Override
    public void setCopyrightOverlayPaddingBottom(float padding) {
        SetCopyrightOverlayPaddingBottomCommand command = new SetCopyrightOverlayPaddingBottomCommand(padding);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setCopyrightOverlayPaddingBottom(padding);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setCopyrightOverlayPaddingBottom once under OneExecutionStateStrategy. Each padding
     * sent while detached replays in order.
     */
    public class SetCopyrightOverlayPaddingBottomCommand extends ViewCommand<OrderProcessingView> {
        public final float padding;

        SetCopyrightOverlayPaddingBottomCommand(float padding) {
            super("setCopyrightOverlayPaddingBottom", OneExecutionStateStrategy.class);
            this.padding = padding;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setCopyrightOverlayPaddingBottom(padding);
        }
    }

    @Override
    public void smoothMoveToPickupPoint(PickupPoint pickupPoint) {
        SmoothMoveToPickupPointCommand command = new SmoothMoveToPickupPointCommand(pickupPoint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.smoothMoveToPickupPoint(pickupPoint);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays smoothMoveToPickupPoint. Under SkipStrategy it is not queued.
     */
    public class SmoothMoveToPickupPointCommand extends ViewCommand<OrderProcessingView> {
        public final PickupPoint pickupPoint;

        SmoothMoveToPickupPointCommand(PickupPoint pickupPoint) {
            super("smoothMoveToPickupPoint", SkipStrategy.class);
            this.pickupPoint = pickupPoint;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.smoothMoveToPickupPoint(pickupPoint);
        }
    }

    @Override
    public void showEmptyOrder() {
        DismissDialogsCommand command = new DismissDialogsCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showEmptyOrder();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showEmptyOrder despite the class name. It is kept as the latest of its class.
     */
    public class DismissDialogsCommand extends ViewCommand<OrderProcessingView> {
        DismissDialogsCommand() {
            super("dismissDialogs", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showEmptyOrder();
        }
    }

    @Override
    public void hideOrderPanel() {
        ActivateLottieAnimationCommand command = new ActivateLottieAnimationCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hideOrderPanel();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hideOrderPanel despite the class name. Under AddToEndSingleStrategy it is reapplied
     * on each attach after its first call.
     */
    public class ActivateLottieAnimationCommand extends ViewCommand<OrderProcessingView> {
        ActivateLottieAnimationCommand() {
            super("activateLottieAnimation", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hideOrderPanel();
        }
    }

    /**
     * Records nothing under SkipStrategy and leaves commands already queued in place, so a view
     * attached after a reset still replays the earlier recorded state.
     */
    @Override
    public void resetOrderState() {
        HideDispatcherCallButtonCommand command = new HideDispatcherCallButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.resetOrderState();
        }
        viewCommands.afterApply(command);
    }

    public class HideDispatcherCallButtonCommand extends ViewCommand<OrderProcessingView> {
        HideDispatcherCallButtonCommand() {
            super("hideDispatcherCallButton", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.resetOrderState();
        }
    }

    @Override
    public void showPaymentResult(PaymentInfo details, BigDecimal amount, String currencyCode) {
        SetPriceFieldsCommand command = new SetPriceFieldsCommand(details, amount, currencyCode);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showPaymentResult(details, amount, currencyCode);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showPaymentResult, with priceFields, amount and text holding details, amount and
     * currencyCode. Under SkipStrategy it is not queued.
     */
    public class SetPriceFieldsCommand extends ViewCommand<OrderProcessingView> {
        public final PaymentInfo priceFields;
        public final BigDecimal amount;
        public final String text;

        SetPriceFieldsCommand(PaymentInfo priceFields, BigDecimal amount, String text) {
            super("setPriceFields", SkipStrategy.class);
            this.priceFields = priceFields;
            this.amount = amount;
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showPaymentResult(priceFields, amount, text);
        }
    }

    @Override
    public void clearRoute() {
        ShowDispatcherCallButtonCommand command = new ShowDispatcherCallButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.clearRoute();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays clearRoute despite the class name, and is skipped when detached.
     */
    public class ShowDispatcherCallButtonCommand extends ViewCommand<OrderProcessingView> {
        ShowDispatcherCallButtonCommand() {
            super("showDispatcherCallButton", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.clearRoute();
        }
    }

    @Override
    public void moveMapToPointInSearchOnMapScreen(Location location) {
        MoveMapToPointInSearchOnMapScreenCommand command = new MoveMapToPointInSearchOnMapScreenCommand(location);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.moveMapToPointInSearchOnMapScreen(location);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays moveMapToPointInSearchOnMapScreen once under OneExecutionStateStrategy.
     */
    public class MoveMapToPointInSearchOnMapScreenCommand extends ViewCommand<OrderProcessingView> {
        public final Location location;

        MoveMapToPointInSearchOnMapScreenCommand(Location location) {
            super("moveMapToPointInSearchOnMapScreen", OneExecutionStateStrategy.class);
            this.location = location;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.moveMapToPointInSearchOnMapScreen(location);
        }
    }

    @Override
    public void clearMap() {
        ClearMapCommand command = new ClearMapCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.clearMap();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays clearMap once. It removes no queued commands, so on attach the commands queued
     * before it run first and those queued after it run later. An AddToEndSingleStrategy command
     * called again after clearMap moves behind it and is drawn on the cleared map.
     */
    public class ClearMapCommand extends ViewCommand<OrderProcessingView> {
        ClearMapCommand() {
            super("clearMap", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.clearMap();
        }
    }

    @Override
    public void showCountdown(int value) {
        ShowResultCancelOrderCommand command = new ShowResultCancelOrderCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showCountdown(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showCountdown, with the resultCode field holding the value. After a countdown of 5,
     * 4 and 3, only 3 is replayed to a new view.
     */
    public class ShowResultCancelOrderCommand extends ViewCommand<OrderProcessingView> {
        public final int resultCode;

        ShowResultCancelOrderCommand(int resultCode) {
            super("showResultCancelOrder", AddToEndSingleStrategy.class);
            this.resultCode = resultCode;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showCountdown(resultCode);
        }
    }

    @Override
    public void hideCarMarker(Car car) {
        HideCarMarkerCommand command = new HideCarMarkerCommand(car);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hideCarMarker(car);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hideCarMarker once. Every car-marker command in this class uses
     * OneExecutionStateStrategy, so mixed calls made while detached replay in their original
     * order.
     */
    public class HideCarMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final Car car;

        HideCarMarkerCommand(Car car) {
            super("hideCarMarker", OneExecutionStateStrategy.class);
            this.car = car;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hideCarMarker(car);
        }
    }

    @Override
    public void addCustomMarker(MapMarker marker) {
        AddCustomMarkerCommand command = new AddCustomMarkerCommand(marker);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addCustomMarker(marker);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays addCustomMarker. Under SkipStrategy it is not queued.
     */
    public class AddCustomMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final MapMarker marker;

        AddCustomMarkerCommand(MapMarker marker) {
            super("addCustomMarker", SkipStrategy.class);
            this.marker = marker;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addCustomMarker(marker);
        }
    }

    @Override
    public void removeCarMarker(Car car) {
        RemoveCarMarkerCommand command = new RemoveCarMarkerCommand(car);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.removeCarMarker(car);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays removeCarMarker once. If addCarMarker and then removeCarMarker are called while
     * detached, both replay in order and the marker ends up removed.
     */
    public class RemoveCarMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final Car car;

        RemoveCarMarkerCommand(Car car) {
            super("removeCarMarker", OneExecutionStateStrategy.class);
            this.car = car;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.removeCarMarker(car);
        }
    }

    @Override
    public void showAlert(String text) {
        ShowCommentCommand command = new ShowCommentCommand(text);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showAlert(text);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showAlert despite the class name. It is not recorded, so an alert raised while
     * detached is lost.
     */
    public class ShowCommentCommand extends ViewCommand<OrderProcessingView> {
        public final String text;

        ShowCommentCommand(String text) {
            super("showComment", SkipStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showAlert(text);
        }
    }

    @Override
    public void showDriverComment(String value) {
        SetCostIntCommand command = new SetCostIntCommand(value);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showDriverComment(value);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showDriverComment, with the text field holding the comment. AddToEndSingleStrategy
     * keeps the newest comment.
     */
    public class SetCostIntCommand extends ViewCommand<OrderProcessingView> {
        public final String text;

        SetCostIntCommand(String text) {
            super("setCostInt", AddToEndSingleStrategy.class);
            this.text = text;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showDriverComment(text);
        }
    }

    @Override
    public void setYandexTileSource() {
        SetYandexTileSourceCommand command = new SetYandexTileSourceCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.setYandexTileSource();
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays setYandexTileSource. Like setDefaultTileSource it is skipped, so a later view gets
     * no tile-source choice from this state unless replaceMap was queued.
     */
    public class SetYandexTileSourceCommand extends ViewCommand<OrderProcessingView> {
        SetYandexTileSourceCommand() {
            super("setYandexTileSource", SkipStrategy.class);
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.setYandexTileSource();
        }
    }

    @Override
    public void addMarkersCircleAddress(int index, RoutePoint address) {
        AddMarkersCircleAddressCommand command = new AddMarkersCircleAddressCommand(index, address);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.addMarkersCircleAddress(index, address);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays addMarkersCircleAddress, with index and address holding its arguments. Under
     * SkipStrategy it is not queued.
     */
    public class AddMarkersCircleAddressCommand extends ViewCommand<OrderProcessingView> {
        public final int index;
        public final RoutePoint address;

        AddMarkersCircleAddressCommand(int index, RoutePoint address) {
            super("addMarkersCircleAddress", SkipStrategy.class);
            this.index = index;
            this.address = address;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.addMarkersCircleAddress(index, address);
        }
    }

    @Override
    public void showCarMarker(Car car) {
        ShowCarMarkerCommand command = new ShowCarMarkerCommand(car);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showCarMarker(car);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showCarMarker once under OneExecutionStateStrategy.
     */
    public class ShowCarMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final Car car;

        ShowCarMarkerCommand(Car car) {
            super("showCarMarker", OneExecutionStateStrategy.class);
            this.car = car;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showCarMarker(car);
        }
    }

    @Override
    public void hidePickupPointMarker(PickupPoint pickupPoint) {
        HidePickupPointMarkerCommand command = new HidePickupPointMarkerCommand(pickupPoint);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.hidePickupPointMarker(pickupPoint);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays hidePickupPointMarker. Under SkipStrategy it is not queued.
     */
    public class HidePickupPointMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final PickupPoint pickupPoint;

        HidePickupPointMarkerCommand(PickupPoint pickupPoint) {
            super("hidePickupPointMarker", SkipStrategy.class);
            this.pickupPoint = pickupPoint;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.hidePickupPointMarker(pickupPoint);
        }
    }

    @Override
    public void removePickupPointBubbleMarker(PickupBubble bubble) {
        RemovePickupPointBubbleMarkerCommand command = new RemovePickupPointBubbleMarkerCommand(bubble);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.removePickupPointBubbleMarker(bubble);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays removePickupPointBubbleMarker. Under SkipStrategy it is not queued.
     */
    public class RemovePickupPointBubbleMarkerCommand extends ViewCommand<OrderProcessingView> {
        public final PickupBubble bubble;

        RemovePickupPointBubbleMarkerCommand(PickupBubble bubble) {
            super("removePickupPointBubbleMarker", SkipStrategy.class);
            this.bubble = bubble;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.removePickupPointBubbleMarker(bubble);
        }
    }

    @Override
    public void showHistory(HistoryScreen order) {
        UpdateUIScreenCommand command = new UpdateUIScreenCommand(order);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }
        for (OrderProcessingView mView : views) {
            mView.showHistory(order);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Replays showHistory, with the order field holding the screen. AddToEndSingleStrategy keeps
     * only the last screen passed to showHistory for views attached later.
     */
    public class UpdateUIScreenCommand extends ViewCommand<OrderProcessingView> {
        public final HistoryScreen order;

        UpdateUIScreenCommand(HistoryScreen order) {
            super("updateUIScreen", AddToEndSingleStrategy.class);
            this.order = order;
        }

        @Override
        public void apply(OrderProcessingView mView) {
            mView.showHistory(order);
        }
    }

}
