package unnamed;

/**
 * Events of the operator and plan dialogs on the bus.
 */
public class OperationDialogEvent {

    /** The plan list was closed without a choice. */
    public static class ServicePlanCancelled {
    }
}
