/*
 * A flow element whose configure call takes a type, a type list, a result type and option data,
 * and returns a FlowStep.
 */
package app.flow;

import app.common.Pair2;
import app.flow.core.FlowElement;
import app.flow.core.FlowNode;
import app.types.KotlinTypeMarker;

import java.util.List;

public interface FlowStep extends FlowElement {

    FlowStep configure(KotlinTypeMarker type, List<KotlinTypeMarker> types, KotlinTypeMarker resultType, Pair2<FlowNode.Option<?>, ?> data);
}
